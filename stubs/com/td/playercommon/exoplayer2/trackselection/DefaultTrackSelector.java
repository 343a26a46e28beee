// Stand-in for ExoPlayer's DefaultTrackSelector: the stand-in player has only one track to play.
package com.td.playercommon.exoplayer2.trackselection;

public final class DefaultTrackSelector {
}
