/*
 * Deprecated interstitial event listener that adds to the base event callbacks a show-failure
 * callback carrying a non-null TDError.
 */
package com.td.out;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(
        message = "Please use TDInterstitialAdListener instead!"
)
public interface TDInterstitialEventListener extends BaseAdEventListener {
    void onAdShowedFail(@NotNull TDError error);
}
