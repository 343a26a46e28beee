/*
 * Deprecated load callback for TDRewardVideo, whose events go through TDRewardVideoEventListener;
 * the Kotlin hint suggests load() on TDRewardVideoAd.
 */
package com.td.out;

import com.td.core.base.load.BaseAdLoadListener;

import kotlin.ReplaceWith;

@kotlin.Deprecated(
    message = "Please use TDRewardVideoAd#load instead!",
    replaceWith = @ReplaceWith(
        expression = "load()",
        imports = {"com.td.out.TDRewardVideoAd"}
    )
)
public interface TDRewardVideoLoadListener extends BaseAdLoadListener<TDRewardVideoEventListener, TDRewardVideo> {
}
