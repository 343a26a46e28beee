/*
 * Holds one VAST icon's image URL, click-through and tracking URLs. They are read once from its
 * element in the constructor through VastAd's text helpers.
 */
package com.td.core.vast;

import org.w3c.dom.Element;

import java.util.List;

/**
 * A Linear/Icons/Icon, shown as the banner bar over the video.
 */
public class BannerAd {
    private final String imageUrl;
    private final String clickThrough;
    private final List<String> clickTracking;
    private final List<String> impressionUrls;

    /**
     * Missing tags give an empty string or an empty list. text takes the first non-blank
     * StaticResource, while texts keeps every non-blank match in document order.
     */
    BannerAd(Element e) {
        imageUrl = VastAd.text(e, "StaticResource");
        clickThrough = VastAd.text(e, "IconClickThrough");
        clickTracking = VastAd.texts(e, "IconClickTracking");
        impressionUrls = VastAd.texts(e, "IconViewTracking");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }
}
