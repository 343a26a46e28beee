package com.td.nativead;

import com.td.out.TDNativeEventListener;

/**
 * Subscribe to show events of a native ad.
 */
public interface TDNativeShowListener extends TDNativeEventListener{
    /**
     * Called when the ad is not fully shown on the screen.
     */
    void onAdNotFullyShow();

    /**
     * Called when the ad is shown, but not for the first time.
     */
    void onAdNotFirstTimeShow();
}
