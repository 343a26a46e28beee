package com.td.out;

import com.td.core.base.load.AdLoadConfig;

/**
 * Banner load settings; it adds nothing beyond the AdLoadConfig it extends.
 */
public final class TDBannerConfig extends AdLoadConfig {
}
