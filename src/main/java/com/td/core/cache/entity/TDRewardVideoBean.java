/*
 * Reward video record stored in the td_rewardvideo table, counted as valid only when its VAST text
 * is non-empty.
 */
package com.td.core.cache.entity;

import com.td.common.iso.annotation.Entity;
import com.td.core.base.bean.VastAdBean;

@Entity(tableName = "td_rewardvideo")
public final class TDRewardVideoBean extends VastAdBean {

    @Override
    protected boolean isContentValid() {
        return getVast().length() > 0;
    }
}
