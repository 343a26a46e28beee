/*
 * Joins the mixed listener and the interstitial event callbacks in one interface.
 */
package com.td.out;

import com.td.core.base.composition.MixedAdListener;

public interface TDInterstitialAdListener extends MixedAdListener<TDInterstitialEventListener, TDInterstitial>, TDInterstitialEventListener {

}
