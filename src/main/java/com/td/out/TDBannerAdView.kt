package com.td.out

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.td.banner.BannerAdComposition

/**
 * The banner view an app places in its layout; the loaded ad's view is shown inside it.
 */
@SuppressLint("ViewConstructor")
class TDBannerAdView(context: Context, unitId: String, config: TDBannerConfig) : FrameLayout(context) {

    private val composition = BannerAdComposition(unitId, config) {
        // Each loaded ad replaces the previous view, so only one banner is shown at a time.
        removeAllViews()
        addView(it.getAdView())
    }

    fun setListener(listener: TDBannerAdListener) {
        composition.setListener(listener)
    }

    fun load() {
        composition.load()
    }

    fun destroy() {
        // The loaded ad is destroyed first, while the composition can still return it.
        composition.getLoadedAd()?.destroy()
        composition.destroy()
    }
}
