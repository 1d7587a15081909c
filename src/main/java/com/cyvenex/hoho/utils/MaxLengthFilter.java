/*
 * An InputFilter that truncates pasted or typed text so the field never exceeds maxLength, showing
 * a toast formatted with maxLength whenever it has to cut.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Limits an input to maxLength characters and shows the tip when input is cut.
 */
public class MaxLengthFilter implements InputFilter {

    private final Context context;
    private final int maxLength;
    private final int tipResId;

    public MaxLengthFilter(Context context, int maxLength, int tipResId) {
        this.context = context;
        this.maxLength = maxLength;
        this.tipResId = tipResId;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed; e.g. maxLength 10, dest length 8,
        // replacing 2 chars gives keep 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        // Returning null tells the framework to accept the source unchanged.
        if (keep >= end - start) {
            return null;
        }
        Toast.makeText(context, context.getString(tipResId, maxLength), Toast.LENGTH_SHORT).show();
        if (keep <= 0) {
            return "";
        }
        int cut = start + keep;
        // Steps back one char when the cut would split a surrogate pair, dropping the whole
        // character; if nothing remains, inserts nothing.
        if (Character.isHighSurrogate(source.charAt(cut - 1))) {
            cut--;
            if (cut == start) {
                return "";
            }
        }
        return source.subSequence(start, cut);
    }
}
