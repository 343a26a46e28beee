/*
 * End card whose content is an image loaded from the companion's `imageUrl`.
 */
package com.td.core.video.component

import android.view.View
import android.view.ViewGroup
import com.td.common.view.BeautifulImageView
import com.td.core.vast.CompanionAd

class ImageEndCard(
    companionAd: CompanionAd,
    onEndCardCloseClicked: () -> Unit,
    onEndCardClicked: () -> Unit
) :
    CompanionEndCard(companionAd, onEndCardCloseClicked, onEndCardClicked) {
    /**
     * Taps on the image go through `handleClick`, which tracks the click and opens the
     * click-through.
     */
    override fun createCardView(parent: ViewGroup): View {
        val context = parent.context
        return BeautifulImageView(context).apply {
            this.setOnClickListener {
                handleClick()
            }
            this.loadImage(companionAd.imageUrl)
        }
    }
}
