package com.td.out

/**
 * The reward granted by a reward video, as the placement's strategy names it.
 */
class TDRewardItem(val rewardName: String, val rewardNumber: String)
