/*
 * Deprecated splash event listener that adds one show-failure callback receiving a non-null
 * TDError.
 */
package com.td.out;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(
        message = "Please use TDSplashAdListener instead!"
)
public interface TDSplashEventListener extends BaseAdEventListener {
    void onAdShowedFail(@NotNull TDError error);
}
