package com.cyvenex.hoho.ui.view.zoomable;

/**
 * Tap callback of a ZoomableDraweeView; the view it is made for is kept for the subclass.
 */
public abstract class ZoomableTapListener {

    protected final ZoomableDraweeView view;

    /**
     * Held so the subclass's onTap can use it.
     */
    public ZoomableTapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    public abstract void onTap();
}
