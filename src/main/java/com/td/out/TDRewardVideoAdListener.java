/*
 * Joins the mixed listener and the reward video event callbacks in one interface.
 */
package com.td.out;

import com.td.core.base.composition.MixedAdListener;

public interface TDRewardVideoAdListener extends MixedAdListener<TDRewardVideoEventListener, TDRewardVideo>, TDRewardVideoEventListener {

}
