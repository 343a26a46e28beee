// Stand-in for ExoPlayer's video.VideoListener: video size and first-frame callbacks.
package com.td.playercommon.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
