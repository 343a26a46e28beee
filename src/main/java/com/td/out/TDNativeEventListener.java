/*
 * Deprecated native event listener that adds render callbacks: success hands over the rendered
 * TDNativeView, failure a TDError, and both are declared not null.
 */
package com.td.out;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;
import com.td.nativead.TDNativeView;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(
        message = "Please use TDNativeAdListener instead!"
)
public interface TDNativeEventListener extends BaseAdEventListener {
    void onRenderSuccess(@NotNull TDNativeView nativeAdView);

    void onRenderFail(@NotNull TDError error);
}
