package com.cyvenex.hoho.ui.view.swipeLayout;

/**
 * How many rows of a swipe list may be open at once.
 */
public class SwipeAttributes {

    public enum Mode {
        /**
         * Single: opening a row closes the others; Multiple: no limit.
         */
        Single, Multiple
    }
}
