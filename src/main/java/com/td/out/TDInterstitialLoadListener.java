/*
 * Deprecated load callback for TDInterstitial, whose events go through
 * TDInterstitialEventListener; the Kotlin replacement hint points at show() on TDInterstitialAd.
 */
package com.td.out;

import com.td.core.base.load.BaseAdLoadListener;

import kotlin.ReplaceWith;

@kotlin.Deprecated(
    message = "Please use TDInterstitialAd instead!",
    replaceWith = @ReplaceWith(
            expression = "show()",
            imports = {"com.td.out.TDInterstitialAd"}
    )
)
public interface TDInterstitialLoadListener extends BaseAdLoadListener<TDInterstitialEventListener, TDInterstitial> {
}
