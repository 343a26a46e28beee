/*
 * Reads one VAST Linear into the media file to play, its duration, click URLs, icons and tracking
 * URLs. The start, quartile, complete and progress trackers are turned into whole seconds from the
 * duration and kept together in progressTrackings, for the player to fire as playback passes each
 * second. All other events' URLs are kept by event name and read through the named accessors.
 */
package com.td.core.vast;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Creative/Linear: the chosen media file, duration, clicks, trackings and icons.
 */
public class VastLinear {
    private final MediaFile mediaFile;
    private final long duration;
    private final String clickThrough;
    private final List<String> clickTrackings;
    private final Map<String, List<String>> eventTrackings = new HashMap<>();
    /** Seconds to URLs; the caller removes the fired ones. */
    private final Map<Integer, List<String>> progressTrackings = new HashMap<>();
    private final List<BannerAd> banners = new ArrayList<>();

    VastLinear(Element linear) {
        MediaFile chosen = null;
        // Keeps the first progressive MP4, or otherwise the first file with a URL. For example, a
        // streaming file followed by a progressive MP4 yields the MP4, while two progressive MP4s
        // keep the first.
        for (Element e : VastAd.elements(linear, "MediaFile")) {
            MediaFile file = new MediaFile(e);
            if (file.getUrl().isEmpty()) continue;
            if (chosen == null || (!chosen.isProgressiveMp4() && file.isProgressiveMp4())) chosen = file;
        }
        mediaFile = chosen;
        // A missing or malformed Duration gives -1 from parseTime, which is clamped to 0. Every
        // quartile then maps to second 0.
        duration = Math.max(0, VastAd.parseTime(VastAd.text(linear, "Duration")));
        clickThrough = VastAd.text(linear, "ClickThrough");
        clickTrackings = VastAd.texts(linear, "ClickTracking");
        double seconds = duration / 1000.0;
        for (Element e : VastAd.elements(linear, "Tracking")) {
            String event = e.getAttribute("event");
            String url = e.getTextContent().trim();
            if (url.isEmpty()) continue;
            int second;
            // A missing event attribute is an empty string, so its URL is stored in eventTrackings
            // under the empty key.
            switch (event) {
                case "start": second = 0; break;
                // For example, a duration of 30.5 s gives firstQuartile round(7.625) = 8, midpoint
                // round(15.25) = 15, thirdQuartile round(22.875) = 23 and complete floor(30.5) =
                // 30.
                case "firstQuartile": second = (int) Math.round(seconds * 0.25); break;
                case "midpoint": second = (int) Math.round(seconds * 0.5); break;
                case "thirdQuartile": second = (int) Math.round(seconds * 0.75); break;
                case "complete": second = (int) Math.floor(seconds); break;
                // An unparseable offset, such as a percentage like "25%", yields -1, and that URL
                // is dropped.
                case "progress": second = offsetSeconds(e.getAttribute("offset")); break;
                default:
                    add(eventTrackings, event, url);
                    continue;
            }
            // URLs from several events that land on the same second share one list.
            if (second >= 0) add(progressTrackings, second, url);
        }
        for (Element e : VastAd.elements(linear, "Icon")) banners.add(new BannerAd(e));
    }

    private static <K> void add(Map<K, List<String>> map, K key, String url) {
        List<String> list = map.get(key);
        // Creates the list when the first URL for a key arrives.
        if (list == null) map.put(key, list = new ArrayList<>());
        list.add(url);
    }

    private static int offsetSeconds(String offset) {
        long ms = VastAd.parseTime(offset);
        // Truncates, so an offset of 00:00:05.900 maps to second 5.
        return ms < 0 ? -1 : (int) (ms / 1000);
    }

    private List<String> trackings(String event) {
        List<String> list = eventTrackings.get(event);
        // An absent event returns a new empty list on each call, so adding to it stores nothing. A
        // present event returns the stored list itself.
        return list == null ? new ArrayList<>() : list;
    }

    MediaFile getMediaFile() {
        return mediaFile;
    }

    public String getVideoUrl() {
        return mediaFile == null ? "" : mediaFile.getUrl();
    }

    public int getWidth() {
        return mediaFile == null ? 0 : mediaFile.getWidth();
    }

    public int getHeight() {
        return mediaFile == null ? 0 : mediaFile.getHeight();
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public int durationSeconds() {
        // Truncates, so 30500 ms gives 30.
        return (int) (duration / 1000);
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> clickTrackings() {
        return clickTrackings;
    }

    /**
     * Returns the stored map itself, not a copy, so entries removed by a caller stay removed for
     * later reads.
     */
    public Map<Integer, List<String>> progressTrackings() {
        return progressTrackings;
    }

    public List<String> pauseTrackings() {
        return trackings("pause");
    }

    public List<String> resumeTrackings() {
        return trackings("resume");
    }

    public List<String> muteTrackings() {
        return trackings("mute");
    }

    public List<String> unmuteTrackings() {
        return trackings("unmute");
    }

    public List<String> skipTrackings() {
        return trackings("skip");
    }

    public List<String> closeTrackings() {
        // Builds a new list with the close URLs first, then the closeLinear ones. Duplicates are
        // kept.
        List<String> list = new ArrayList<>(trackings("close"));
        list.addAll(trackings("closeLinear"));
        return list;
    }

    public List<BannerAd> getBanners() {
        return banners;
    }
}
