/*
 * Implements all six SwipeLayout.SwipeListener callbacks as empty methods, so a subclass can
 * override only the swipe events it needs.
 */
package com.cyvenex.hoho.ui.view;

import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }

}
