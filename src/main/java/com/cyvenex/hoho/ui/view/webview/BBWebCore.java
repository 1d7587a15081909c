/*
 * WebView that enables JavaScript and DOM storage in every constructor. It forwards scroll changes
 * to one optional listener and turns clamped vertical over-scrolls into begin or end events.
 * onScrollChanged passes its four values unchanged. onOverScrolled reports a clamped scrollY of 0
 * as a begin and any other clamped scrollY as an end.
 */
package com.cyvenex.hoho.ui.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on, and scroll callbacks for pages that load more
 * content at the bottom.
 */
public class BBWebCore extends WebView {

    public interface OnScrollChangeListener {
        void onScrollBegin(int clampedX, int clampedY, int scrollX, int scrollY);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollEnd(int clampedX, int clampedY, int scrollX, int scrollY);
    }

    /**
     * At most one listener; null turns every callback off.
     */
    private OnScrollChangeListener scrollChangeListener;

    public BBWebCore(Context context) {
        super(context);
        init();
    }

    public BBWebCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBWebCore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so the view finishes its own scroll handling before the listener sees
        // the offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * An over-scroll at the top reports the start of the content, one at the bottom its end.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollChangeListener != null && clampedY) {
            if (scrollY == 0) {
                // The flags are passed as ints, 1 for true; clampedY is 1 here because only
                // clamped vertical scrolls reach this line. E.g. clampedX false and scrollY 0 give
                // onScrollBegin(0, 1, scrollX, 0).
                scrollChangeListener.onScrollBegin(clampedX ? 1 : 0, 1, scrollX, scrollY);
            } else {
                // Any nonzero clamped scrollY, e.g. a bottom limit of 1200, counts as the end.
                scrollChangeListener.onScrollEnd(clampedX ? 1 : 0, 1, scrollX, scrollY);
            }
        }
    }
}
