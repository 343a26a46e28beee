/*
 * Base ad load settings that carry a timeout in seconds.
 */
package com.td.core.base.load;

import org.jetbrains.annotations.NotNull;

public abstract class AdLoadConfig {
    // 8 is both the default and the minimum timeout
    private int adTimeOut = LoadConstants.DEFAULT_TIME_OUT;

    @NotNull
    public final AdLoadConfig setAdTimeOut(final int adTimeOut) {
        // Clamps to the floor, so 5 stores 8 and 12 stays 12, and returns this so that calls can
        // chain.
        this.adTimeOut = Math.max(adTimeOut, LoadConstants.DEFAULT_TIME_OUT);
        return this;
    }

    public final int getAdTimeOut() {
        return adTimeOut;
    }
}
