/*
 * Native load config holding one choice, which defaults to TEMPLATE_RENDERING. The setter returns
 * this so calls can be chained.
 */
package com.td.out;

import com.td.core.base.load.AdLoadConfig;

/**
 * Native load settings; nativeType chooses template rendering or self-rendering.
 */
public final class TDNativeConfig extends AdLoadConfig {
    private NativeType nativeType = NativeType.TEMPLATE_RENDERING;

    public NativeType getNativeType() {
        return nativeType;
    }

    public TDNativeConfig setNativeType(NativeType nativeType) {
        this.nativeType = nativeType;
        return this;
    }

    public enum NativeType {
        SELF_RENDERING,
        TEMPLATE_RENDERING
    }
}
