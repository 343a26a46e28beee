/*
 * Final load configuration type for interstitials that adds nothing to AdLoadConfig itself.
 */
package com.td.out;

import com.td.core.base.load.AdLoadConfig;

public final class TDInterstitialConfig extends AdLoadConfig  {
}
