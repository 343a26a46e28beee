package com.td.out;

import com.td.core.base.load.AdLoadConfig;

/**
 * Reward video load settings; userId is posted with a server-side reward callback.
 */
public final class TDRewardVideoConfig extends AdLoadConfig {
    /**
     * Empty rather than null when unset. It is sent as it stands as USER_ID in
     * RewardVideoAd.doReward.
     */
    private String userId = "";

    public String getUserId() {
        return userId;
    }

    public TDRewardVideoConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
