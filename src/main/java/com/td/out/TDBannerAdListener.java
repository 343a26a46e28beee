/*
 * Merges the mixed, event and load listener contracts for TDBanner so that one implementation
 * handles all three.
 */
package com.td.out;

import com.td.core.base.ad.BaseAdEventListener;
import com.td.core.base.composition.MixedAdListener;
import com.td.core.base.load.BaseAdLoadListener;

public interface TDBannerAdListener extends MixedAdListener<BaseAdEventListener, TDBanner>, BaseAdEventListener, BaseAdLoadListener<BaseAdEventListener, TDBanner> {
}
