package com.td.out;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Playback controls for an ad's video content.
 */
public interface VideoController {

    boolean isVideoPlaying();

    boolean isVideoEnd();

    boolean isVideoPaused();

    boolean isVideoMuted();

    void replay();

    void mute();

    void unmute();

    /**
     * fromUser tells a user-initiated pause apart from an automatic one.
     */
    void pause(boolean fromUser);

    void resume();

    void togglePlayState(boolean fromUser);

    void toggleMuteState();

    boolean hasVideoContent();

    /**
     * Passing null removes the current listener.
     */
    void setVideoEventListener(@Nullable VideoListener videoEventListener);

    public static final class DefaultImpls {
        /**
         * Playing means content exists and is neither paused nor ended, so it is false for an ad
         * with no video.
         */
        public static boolean isVideoPlaying(@NotNull VideoController controller) {
            return !controller.isVideoPaused() && !controller.isVideoEnd() && controller.hasVideoContent();
        }
    }
}
