package com.td.banner.creative;

import android.view.View;

import com.td.core.cache.entity.TDBannerBean;
import com.td.core.video.VideoController2;

import org.jetbrains.annotations.NotNull;

/**
 * A banner creative owns one view, renders a bean into it, and is released through destroy.
 */
public interface BannerCreative {

    @NotNull
    View getView();

    @NotNull
    CreativeType getCreativeType();

    boolean getCanRefreshInPlace();

    void render(@NotNull TDBannerBean tdBannerBean);

    @NotNull
    VideoController2 getVideoController();

    void destroy();
}
