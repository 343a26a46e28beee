package com.td.out;

import org.jetbrains.annotations.NotNull;

/**
 * Receives playback state changes from a VideoController.
 */
public interface VideoListener {

    void onVideoStart(boolean isMuted);

    void onVideoEnd();

    void onVideoResume();

    void onVideoPause();

    void onVideoMute(boolean isMuted);

    /**
     * Every default does nothing, so an implementer only needs to override the callbacks it uses.
     */
    public static final class DefaultImpls {
        public static void onVideoStart(@NotNull VideoListener listener, boolean isMuted) {
        }

        public static void onVideoEnd(@NotNull VideoListener listener) {
        }

        public static void onVideoResume(@NotNull VideoListener listener) {
        }

        public static void onVideoPause(@NotNull VideoListener listener) {
        }

        public static void onVideoMute(@NotNull VideoListener listener, boolean isMuted) {
        }
    }
}
