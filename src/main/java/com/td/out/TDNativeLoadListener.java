/*
 * Deprecated load callback for TDNative; the Kotlin replacement hint rewrites calls to
 * TDNativeAd.load() and adds that import.
 */
package com.td.out;

import com.td.core.base.load.BaseAdLoadListener;

import kotlin.ReplaceWith;

@kotlin.Deprecated(
    message = "Please use TDNativeAd#load instead!",
    replaceWith = @ReplaceWith(
        expression = "TDNativeAd.load()",
        imports = {"com.td.out.TDNativeAd"}
    )
)
public interface TDNativeLoadListener extends BaseAdLoadListener<TDNativeEventListener, TDNative> {
}
