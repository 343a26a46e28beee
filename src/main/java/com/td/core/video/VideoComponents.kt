/*
 * Bundles the options, controller and event dispatcher handed to attached components.
 */
package com.td.core.video

import com.td.core.video.event.VideoEventDispatcher

class VideoComponents(
    val options: VideoCreativeView.Options,
    val videoController: VideoController,
    val eventManager: VideoEventDispatcher
)
