/*
 * Reads one VAST media file's URL, type, delivery and size. VastLinear uses isProgressiveMp4 to
 * choose among them.
 */
package com.td.core.vast;

import org.w3c.dom.Element;

/**
 * One Linear/MediaFiles/MediaFile.
 */
public class MediaFile {
    private final String url;
    private final String type;
    private final String delivery;
    private final int width;
    private final int height;

    MediaFile(Element e) {
        url = e.getTextContent().trim();
        type = e.getAttribute("type");
        delivery = e.getAttribute("delivery");
        width = toInt(e.getAttribute("width"));
        height = toInt(e.getAttribute("height"));
    }

    /**
     * A missing attribute comes back from the DOM as an empty string, which fails to parse and
     * yields 0. A non-integer such as "640.0" also yields 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Both attributes must match exactly, including case.
     */
    boolean isProgressiveMp4() {
        return "progressive".equals(delivery) && "video/mp4".equals(type);
    }
}
