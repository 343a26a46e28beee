/*
 * Merges the mixed, event and load listener contracts for TDSplash into one interface.
 */
package com.td.out;

import com.td.core.base.composition.MixedAdListener;
import com.td.core.base.load.BaseAdLoadListener;

public interface TDSplashAdListener extends MixedAdListener<TDSplashEventListener, TDSplash>, TDSplashEventListener, BaseAdLoadListener<TDSplashEventListener, TDSplash> {

}
