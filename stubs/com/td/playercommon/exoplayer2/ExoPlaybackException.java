// Stand-in for ExoPlayer's ExoPlaybackException: a playback failure with its cause.
package com.td.playercommon.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
