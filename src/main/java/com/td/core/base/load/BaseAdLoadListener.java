/*
 * Load result callbacks: onAdLoaded receives the ad, typed by its event listener, and onError
 * receives the failure; both arguments are non-null.
 */
package com.td.core.base.load;

import com.td.core.TDError;
import com.td.core.base.ad.Ad;
import com.td.core.base.ad.BaseAdEventListener;

import org.jetbrains.annotations.NotNull;

public interface BaseAdLoadListener<EventListener extends BaseAdEventListener, AD extends Ad<EventListener>> {
    void onAdLoaded(@NotNull AD ad);

    void onError(@NotNull TDError error);
}
