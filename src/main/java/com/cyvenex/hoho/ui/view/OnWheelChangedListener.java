/*
 * Callback that receives a wheel with its old and new values.
 */
package com.cyvenex.hoho.ui.view;

/**
 * 滚轮监听
 */

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
