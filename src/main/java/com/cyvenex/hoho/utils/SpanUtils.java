/*
 * Builds spanned text: highlight colours every case-insensitive match of a keyword, and
 * setClickableSpan puts a coloured, non-underlined clickable range into a TextView.
 */
package com.cyvenex.hoho.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Coloured and clickable parts of texts.
 */
public final class SpanUtils {

    public interface OnSpanClickListener {
        void onClick(View view);
    }

    private SpanUtils() {
    }

    /** The text with every occurrence of keyword (any case) in color. */
    public static SpannableString highlight(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        // Both sides are lowercased with the root locale so matching ignores case independently of
        // the device language.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        // Each search resumes after the previous match, so matches do not overlap; e.g. keyword
        // "aa" in "aaaa" gives spans at 0 and 2.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Shows text with [start, end) coloured and clickable. */
    public static void setClickableSpan(TextView view, String text, int start, int end, final int color,
                                        final OnSpanClickListener listener) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Clamps the range into the text; e.g. length 5, start -2, end 9 gives [0, 5), and end
        // below start gives an empty span.
        int s = Math.max(0, Math.min(start, spannable.length()));
        int e = Math.max(s, Math.min(end, spannable.length()));
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // Overrides the default link look: the given colour, no underline.
                ds.setUnderlineText(false);
            }
        }, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
