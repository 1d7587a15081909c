package com.cyvenex.hoho.ui.view;

/**
 * Select listener for wheel
 */

public interface OnWheelSelectedListener {
    /**
     * Called with the index the wheel settles on as selected.
     */
    void onSelected(WheelView wheel, int index);
}
