package com.td.out;

import com.td.core.base.load.AdLoadConfig;

/**
 * Splash load settings; it adds nothing beyond the AdLoadConfig it extends.
 */
public final class TDSplashConfig extends AdLoadConfig {
}
