/*
 * Fits one line of text to the view by shrinking the font. Whenever the size or the text changes,
 * refit starts from the size the view was created with and steps down until the text fits.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its font until the text fits the view's width.
 */
public class AutofitTextView extends TextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    /**
     * Upper bound for fitting, taken at construction. Later setTextSize calls do not change it, so
     * the text can grow back to this size.
     */
    private float maxTextSize;

    public AutofitTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(text);
    }

    private void refit(CharSequence text) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing is fitted until onSizeChanged runs.
        if (available <= 0 || text == null || maxTextSize <= 0) {
            return;
        }
        float size = maxTextSize;
        getPaint().setTextSize(size);
        // Shrinks by 1px at a time; at the 8px floor very long text may still overflow.
        while (size > MIN_TEXT_SIZE_PX && getPaint().measureText(text, 0, text.length()) > available) {
            size -= 1f;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
