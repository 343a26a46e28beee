/*
 * Deprecated alias of the base event listener; TDBannerAdListener replaces it.
 */
package com.td.out;

import com.td.core.base.ad.BaseAdEventListener;

@kotlin.Deprecated(
        message = "Please use TDBannerAdListener instead!"
)
public interface TDBannerEventListener extends BaseAdEventListener {
}
