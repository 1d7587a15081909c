package com.cyvenex.hoho.utils;

import android.text.Html;

/**
 * Turns text cut out of an HTML page into plain text: entities decoded, tags and runs of white
 * space removed.
 */
public final class TextCleaner {

    private TextCleaner() {
    }

    /**
     * Null gives null; otherwise tags become spaces first, so "a<br>b" gives "a b", not "ab".
     */
    public static String clean(String html) {
        if (html == null) {
            return null;
        }
        String text = Html.fromHtml(html.replaceAll("<[^>]*>", " ")).toString();
        return text.replaceAll("\\s+", " ").trim();
    }
}
