/*
 * Reads one VAST companion's resources, click URLs and creativeView trackers from its element. It
 * also wraps its HTML resource in a full page for display in a web view.
 */
package com.td.core.vast;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * One CompanionAds/Companion, shown as the end card.
 */
public class CompanionAd {
    private final String imageUrl;
    private final String htmlResource;
    private final String clickThrough;
    private final List<String> clickTracking;
    private final List<String> impressionUrls = new ArrayList<>();

    CompanionAd(Element e) {
        imageUrl = VastAd.text(e, "StaticResource");
        htmlResource = VastAd.text(e, "HTMLResource");
        clickThrough = VastAd.text(e, "CompanionClickThrough");
        clickTracking = VastAd.texts(e, "CompanionClickTracking");
        // getElementsByTagName searches all descendants, so Tracking elements at any depth count.
        // Only creativeView events with a non-blank URL become impressions.
        for (Element t : VastAd.elements(e, "Tracking")) {
            String url = t.getTextContent().trim();
            if ("creativeView".equals(t.getAttribute("event")) && !url.isEmpty()) impressionUrls.add(url);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    /**
     * Inserts the resource unchanged into a device-width page with no body margin. An absent
     * HTMLResource yields an empty body, since text returns an empty string.
     */
    public String htmlContent() {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
            + "<body style=\"margin:0\">" + htmlResource + "</body></html>";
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
