/*
 * Extends the reward-video event listener with one extra doReward callback.
 */
package com.td.rewardvideo;

import com.td.out.TDRewardVideoEventListener;

public interface RewardVideoCallback extends TDRewardVideoEventListener {
	void doReward();
}
