/*
 * Shared callbacks for an ad being shown, dismissed and clicked.
 */
package com.td.core.base.ad;

public interface BaseAdEventListener {
    void onAdShowed();

    void onAdDismissed();

    void onAdClicked();
}
