/*
 * Builds a fixed settings row in code. The row is a vertically centred horizontal line holding, in
 * order, a 24dp left icon, a label that takes all free width, a value text, a tip icon and a right
 * icon. All three icons start hidden and are shown by their setters, and the label can come from
 * android:text in the layout. Getters hand out the value text and the tip icon so callers can
 * style or hide them directly.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: optional left icon and label, a value text on the right, a tip icon and an
 * optional right icon (usually an arrow).
 */
public class SettingItemLayout extends LinearLayout {
    private ImageView leftImage;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightTipImage;
    private ImageView rightImage;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding of 12dp on every side, converted to pixels for the screen density.
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        leftImage = new ImageView(context);
        leftImage.setVisibility(GONE);
        addView(leftImage, new LayoutParams(dp(24), dp(24)));
        leftText = new TextView(context);
        leftText.setPadding(dp(8), 0, dp(8), 0);
        // Width 0 with weight 1 makes the label fill the space the other children leave, which
        // pushes them to the right edge.
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The row's label as the layout gives it (android:text); code may set another.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // getText gives null when the layout sets no text, which leaves the label empty.
        leftText.setText(a.getText(0));
        // Returns the TypedArray to the platform; it must not be read afterwards.
        a.recycle();
        rightText = new TextView(context);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightTipImage = new ImageView(context);
        rightTipImage.setVisibility(GONE);
        addView(rightTipImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Converts dp to pixels: 12 at density 2.0 gives 24 pixels, and the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftImage(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        // A null drawable hides the icon so that it takes no space.
        leftImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setRightImage(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
        rightImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public ImageView getRightTipImage() {
        return rightTipImage;
    }

    /**
     * Unlike the other image setters, this always shows the tip icon; hiding it again goes through
     * getRightTipImage.
     */
    public void setRightTipImage(int resId) {
        rightTipImage.setImageResource(resId);
        rightTipImage.setVisibility(View.VISIBLE);
    }
}
