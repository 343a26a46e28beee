/*
 * Merges the mixed, event and load listener contracts for TDNative into a single interface.
 */
package com.td.out;

import com.td.core.base.composition.MixedAdListener;
import com.td.core.base.load.BaseAdLoadListener;

public interface TDNativeAdListener extends MixedAdListener<TDNativeEventListener, TDNative>, TDNativeEventListener, BaseAdLoadListener<TDNativeEventListener, TDNative> {
}
