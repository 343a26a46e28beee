/*
 * Chooses an end card from the first companion of the VAST data.
 */
package com.td.core.video.component

import com.td.core.video.VideoComponents

object VideoComponentFactory {
    fun create(creativeContext: VideoComponents): VideoComponent? = null

    fun create(
        creativeContext: VideoComponents,
        onEndCardCloseClicked: () -> Unit,
        onEndCardClicked: () -> Unit
    ): VideoComponent? {
        // With no companions, there is no end card.
        val companionAd = creativeContext.options.vast.companions.firstOrNull()
            ?: return null

        // An HTML resource takes priority over an image; with neither, the result is null.
        if (companionAd.htmlResource.isNotBlank())
            return WebEndCard(companionAd, onEndCardCloseClicked, onEndCardClicked)

        if (companionAd.imageUrl.isNotBlank())
            return ImageEndCard(companionAd, onEndCardCloseClicked, onEndCardClicked)

        return null
    }
}
