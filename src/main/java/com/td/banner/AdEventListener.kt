package com.td.banner

import com.td.core.base.ad.BaseAdEventListener

/**
 * Banner events on top of the shown, dismissed and clicked callbacks.
 */
interface AdEventListener : BaseAdEventListener {
    /**
     * Called when the visibility check times out before the banner is fully seen.
     */
    fun onAdNotFullyShow()

    fun onAdDetachedFromWindow()

    /**
     * Called for full views after the first, until reloadAd resets that.
     */
    fun onAdNotFirstTimeShown()
}
