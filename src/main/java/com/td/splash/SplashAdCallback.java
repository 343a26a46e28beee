/*
 * Adds an onAdNotFullyShow notification to the splash event listener contract.
 */
package com.td.splash;

import com.td.out.TDSplashEventListener;

public interface SplashAdCallback extends TDSplashEventListener {

	void onAdNotFullyShow();
}
