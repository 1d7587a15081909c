package com.cyvenex.hoho.res;

import com.cyvenex.hoho.R;

/**
 * The attribute sets the app's custom views read with obtainStyledAttributes; each view reads its
 * values by index, in the order of its declare-styleable in res/values/attrs.xml.
 */
public final class Styleable {

    public static final int[] ChatImageView = R.styleable.ChatImageView;
    public static final int[] CircleProgressView = R.styleable.CircleProgressView;
    public static final int[] PinyinSideBar = R.styleable.PinyinSideBar;
    public static final int[] TopView = R.styleable.TopView;
    public static final int[] dropdown = R.styleable.dropdown;
    public static final int[] swipeListViewStyle = R.styleable.swipeListViewStyle;

    private Styleable() {
    }
}
