/*
 * Joins the ad event callbacks and the load callbacks into one listener type for a given ad type
 * and its event listener.
 */
package com.td.core.base.composition;

import com.td.core.base.ad.Ad;
import com.td.core.base.ad.BaseAdEventListener;
import com.td.core.base.load.BaseAdLoadListener;

public interface MixedAdListener<EventListener extends BaseAdEventListener,
        AD extends Ad<EventListener>>
        extends BaseAdEventListener, BaseAdLoadListener<EventListener, AD> {
}
