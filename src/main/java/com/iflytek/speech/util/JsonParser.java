/*
 * Joins the first candidate word of every entry in the "ws" array of a dictation JSON result into
 * one string.
 */
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the words out of one dictation result: {"ws":[{"cw":[{"w":"..."}]}, ...]}, the first candidate of
 * each word, joined.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // optJSONArray gives null when "ws" is missing, so a result without words returns "".
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words != null) {
                for (int i = 0; i < words.length(); i++) {
                    JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                    // An entry with a missing or empty "cw" array adds nothing. For example,
                    // {"ws":[{"cw":[{"w":"ab"}]},{"cw":[]},{"cw":[{"w":"c"}]}]} gives "abc".
                    if (candidates != null && candidates.length() > 0) {
                        text.append(candidates.getJSONObject(0).optString("w"));
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is only printed, and the text gathered up to that point is still
            // returned.
            e.printStackTrace();
        }
        return text.toString();
    }
}
