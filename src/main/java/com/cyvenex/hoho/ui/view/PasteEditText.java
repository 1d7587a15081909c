package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input field: a plain EditText (paste is handled by the platform).
 */
public class PasteEditText extends EditText {

    /**
     * Adds nothing to EditText; the three constructors let XML inflation work, styled or not.
     */
    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
