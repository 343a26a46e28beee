/*
 * Reports whether media has video, along with its video controller, aspect ratio and duration.
 */
package com.td.out;

import org.jetbrains.annotations.NotNull;

public interface MediaContent {

    boolean hasVideoContent();

    @NotNull
    VideoController getVideoController();

    float getAspectRatio();

    long getDuration();
}
