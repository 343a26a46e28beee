/*
 * Parses a VAST XML string using only its first InLine: title, description, impressions,
 * companions and the first Linear that has a usable media file. parseFromXmlAsync runs parse
 * through TaskExecutor and passes the result, which may be null, back through TaskExecutor.post.
 * The other vast classes call elements, texts and text as shared DOM helpers. parseTime converts
 * VAST timestamps for VastLinear.
 */
package com.td.core.vast;

import com.td.common.tools.TaskExecutor;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A VAST InLine ad: its first Linear with a media file, companions and impressions.
 */
public class VastAd {
    private final String adTitle;
    private final String adDescription;
    private final List<String> impressions;
    private final List<CompanionAd> companions = new ArrayList<>();
    private VastLinear linear;

    private VastAd(Element inLine) {
        adTitle = text(inLine, "AdTitle");
        adDescription = text(inLine, "Description");
        impressions = texts(inLine, "Impression");
        // Every Linear is parsed, but only the first one with a chosen media file is kept. Later
        // ones are discarded even if they have a media file.
        for (Element e : elements(inLine, "Linear")) {
            VastLinear l = new VastLinear(e);
            if (linear == null && l.getMediaFile() != null) linear = l;
        }
        // Companions are collected from anywhere under the InLine, and every one is kept.
        for (Element e : elements(inLine, "Companion")) companions.add(new CompanionAd(e));
    }

    /**
     * Parses on a worker thread and answers on the main thread; null when the document is
     * malformed or has no InLine Linear with a media file.
     */
    public static void parseFromXmlAsync(String xml, Function1<? super VastAd, Unit> callback) {
        TaskExecutor.execute(() -> {
            VastAd ad = parse(xml);
            TaskExecutor.post(() -> callback.invoke(ad));
        });
    }

    static VastAd parse(String xml) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            // Wrapper ads with no InLine give null. When there are several, only the first InLine
            // in document order is used.
            List<Element> inLines = elements(root, "InLine");
            if (inLines.isEmpty()) return null;
            VastAd ad = new VastAd(inLines.get(0));
            // An ad whose Linears all lack a non-empty media URL is returned as null.
            return ad.linear == null ? null : ad;
        } catch (Exception e) {
            // Any failure, including a null xml or a parser error, yields null instead of
            // throwing.
            return null;
        }
    }

    public VastLinear getLinear() {
        return linear;
    }

    public MediaFile getMediaFile() {
        return linear == null ? null : linear.getMediaFile();
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public List<CompanionAd> getCompanions() {
        return companions;
    }

    public List<String> impressionTrackings() {
        return impressions;
    }

    static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        // Copies the NodeList, which holds all descendants with that tag in document order, into a
        // list that callers can iterate with for-each.
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    static List<String> texts(Element parent, String tag) {
        List<String> list = new ArrayList<>();
        for (Element e : elements(parent, tag)) {
            String s = e.getTextContent().trim();
            // Blank and whitespace-only texts are skipped, so the list never holds empty strings.
            if (!s.isEmpty()) list.add(s);
        }
        return list;
    }

    static String text(Element parent, String tag) {
        List<String> list = texts(parent, tag);
        // Returns the first non-blank match, or an empty string when there is none.
        return list.isEmpty() ? "" : list.get(0);
    }

    /**
     * HH:MM:SS or HH:MM:SS.mmm in milliseconds, -1 when malformed.
     */
    static long parseTime(String time) {
        // For example, "00:01:30.500" splits into 0, 1 and 30.5, giving (0 + 60 + 30.5) * 1000 =
        // 90500 ms. "1:30" has only two parts, so it gives -1.
        String[] parts = time.trim().split(":");
        if (parts.length != 3) return -1;
        try {
            return (long) ((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                + Double.parseDouble(parts[2])) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
