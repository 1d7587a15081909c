package com.cyvenex.hoho.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.cyvenex.hoho.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoticons: each is a "[ee_N]" token in message text, drawn from R.drawable.ee_N.
 * A text that is one token alone is shown as a big emoticon.
 */
public final class SmileUtils {

    /**
     * Position sets the token: RES[i] becomes "[ee_(i+1)]", so these 53 give ee_1 to ee_53.
     * Reordering changes which image a sent token shows.
     */
    private static final int[] RES = {
            R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6,
            R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12,
            R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15, R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18,
            R.drawable.ee_19, R.drawable.ee_20, R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24,
            R.drawable.ee_25, R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
            R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35, R.drawable.ee_36,
            R.drawable.ee_37, R.drawable.ee_38, R.drawable.ee_39, R.drawable.ee_40, R.drawable.ee_41, R.drawable.ee_42,
            R.drawable.ee_43, R.drawable.ee_44, R.drawable.ee_45, R.drawable.ee_46, R.drawable.ee_47, R.drawable.ee_48,
            R.drawable.ee_49, R.drawable.ee_50, R.drawable.ee_51, R.drawable.ee_52, R.drawable.ee_53};
    /**
     * Matches any number, e.g. [ee_99]; tokens with no drawable stay as plain text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[ee_\\d+\\]");

    private static final SmileUtils INSTANCE = new SmileUtils();

    /**
     * Insertion order is kept, so the panel order follows RES.
     */
    private final Map<String, Integer> emoticons = new LinkedHashMap<>();

    private SmileUtils() {
        for (int i = 0; i < RES.length; i++) {
            emoticons.put("[ee_" + (i + 1) + "]", RES[i]);
        }
    }

    public static SmileUtils getInstance() {
        return INSTANCE;
    }

    /** The tokens in panel order. */
    public List<String> getEmoticons() {
        // A copy, so callers cannot change the map.
        return new ArrayList<>(emoticons.keySet());
    }

    public boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }

    /** The drawable of a token, 0 if it is none. */
    public int getEmoticonRes(String key) {
        Integer res = emoticons.get(key);
        return res == null ? 0 : res;
    }

    /** The drawable when the whole text is one emoticon token, else 0. */
    public int getBigEmoji(String text) {
        // Trimmed, so " [ee_1] " is big, while "[ee_1] hi" gives 0.
        return text == null ? 0 : getEmoticonRes(text.trim());
    }

    /** The text with every token replaced by its image, sizeDp high. */
    public Spannable getSmiledText(Context context, CharSequence text, int sizeDp) {
        // Null text gives an empty spannable, never null.
        Spannable spannable = new SpannableString(text == null ? "" : text);
        // Dp to pixels: 20 dp at density 2 is 40 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                context.getResources().getDisplayMetrics());
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            int res = getEmoticonRes(matcher.group());
            if (res != 0) {
                Drawable drawable = context.getResources().getDrawable(res);
                // An ImageSpan draws at the drawable's bounds, so both sides get the same size.
                drawable.setBounds(0, 0, size, size);
                // Exclusive, so text typed right next to a token is not taken into its span.
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** Received text as shown: line breaks made uniform. */
    public String formatText(String text) {
        // Only \r\n changes; a lone \r stays.
        return text == null ? null : text.replace("\r\n", "\n");
    }
}
