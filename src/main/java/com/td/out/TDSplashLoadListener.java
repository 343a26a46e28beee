/*
 * Deprecated load callback for TDSplash; the Kotlin replacement hint suggests load() and imports
 * TDSplashAd.
 */
package com.td.out;

import com.td.core.base.load.BaseAdLoadListener;

import kotlin.ReplaceWith;

@kotlin.Deprecated(
    message = "Please use TDSplashAdd#load instead!",
    replaceWith = @ReplaceWith(
        expression = "load()",
        imports = {"com.td.out.TDSplashAd"}
    )
)
public interface TDSplashLoadListener extends BaseAdLoadListener<TDSplashEventListener, TDSplash> {
}
