/*
 * Deprecated reward video event listener that adds three callbacks: show failure with a TDError,
 * reward success with a TDRewardItem, and reward failure with no details.
 */
package com.td.out;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(
        message = "Please use TDRewardVideoAdListener instead!"
)
public interface TDRewardVideoEventListener extends BaseAdEventListener {
    void onAdShowedFail(@NotNull TDError error);

    void onRewardedSuccess(@NotNull TDRewardItem rewardItem);

    void onRewardedFail();
}
