/*
 * Deprecated load callback type for TDBanner, parameterised with the base event listener; Kotlin
 * callers are pointed at load() on TDBannerAdView instead.
 */
package com.td.out;

import com.td.core.base.ad.BaseAdEventListener;
import com.td.core.base.load.BaseAdLoadListener;

import kotlin.ReplaceWith;

@kotlin.Deprecated(
    message = "Please use TDBannerAdView#load instead!",
    replaceWith = @ReplaceWith(
            expression = "load()",
            imports = {"com.td.out.TDBannerAdView"}
    )
)
public interface TDBannerLoadListener extends BaseAdLoadListener<BaseAdEventListener, TDBanner> {
}
