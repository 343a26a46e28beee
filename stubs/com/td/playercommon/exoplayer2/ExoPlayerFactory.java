// Stand-in for ExoPlayer's ExoPlayerFactory: creates the stand-in player.
package com.td.playercommon.exoplayer2;

import android.content.Context;

import com.td.playercommon.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // Context and track selector are ignored here.
        return new SimpleExoPlayer();
    }
}
