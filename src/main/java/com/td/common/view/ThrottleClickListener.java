package com.td.common.view;

import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * Click listener that drops clicks arriving less than 200 ms after the last accepted one and
 * forwards the rest to the no-argument onClick.
 */
public abstract class ThrottleClickListener implements View.OnClickListener {

    private final int clickIntervalMillis = 200;
    private long lastClickTime = 0;

    @Override
    public void onClick(@Nullable final View v) {
        final long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes, and rejected clicks leave
        // it unchanged: with clicks at 1000, 1150 and 1200, the one at 1150 is dropped and the one
        // at 1200 is accepted.
        if (currentTime - lastClickTime >= clickIntervalMillis) {
            this.lastClickTime = currentTime;
            onClick();
        }
    }

    public abstract void onClick();
}
