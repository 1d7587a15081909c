/*
 * Adds pull-to-refresh and load-more to a ListView. A downward drag of more than 60dp that ends
 * while the first row is visible calls onRefresh. Letting the scroll stop at the last row, or
 * tapping the footer, calls onLoadMore. Each trigger is ignored while its previous request is
 * still open, so the owner must call stopRefresh or stopLoadMore when the data arrives. The view
 * listens to its own scrolling and forwards scroll events to any listener set from outside.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;

/**
 * List with pull-to-refresh (drag down at the top) and load-more (reaching the last row or tapping
 * the footer), reported to a {@link HHistViewListener}.
 */
public class HHistView extends ListView implements AbsListView.OnScrollListener {

    public interface HHistViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private HHistViewListener listener;
    private OnScrollListener outerScrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no ACTION_DOWN has been seen for the current gesture.
     */
    private float downY = -1;
    private TextView footerView;

    public HHistView(Context context) {
        this(context, null);
    }

    public HHistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to itself through super, because the overridden setOnScrollListener
        // only stores an outside listener to forward to.
        super.setOnScrollListener(this);
    }

    /** Adds the load-more footer once. */
    public void initView() {
        // Repeated calls do nothing, so the footer is never added twice.
        if (footerView != null) {
            return;
        }
        footerView = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.hhist_load_more);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is not selectable as a list item; its own click listener starts load-more.
        addFooterView(footerView, null, false);
        footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
    }

    public void setHHistViewListener(HHistViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (footerView != null) {
            footerView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
        if (footerView != null) {
            // Restores the idle footer text that was replaced while loading.
            footerView.setText(R.string.hhist_load_more);
        }
    }

    private void startLoadMore() {
        // Disabling the footer also blocks loading triggered by scrolling to the end.
        if (loading || !pullLoadEnable) {
            return;
        }
        loading = true;
        if (footerView != null) {
            footerView.setText(R.string.hhist_loading);
        }
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the net vertical distance from down to up counts. At density 2 the 60dp
                // threshold is 120px, so a drag from y 300 to 450 (150px) starts a refresh.
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                downY = -1;
                float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                if (pullRefreshEnable && pulled > threshold && getFirstVisiblePosition() == 0) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        // The event always reaches ListView as well, so the pull check does not affect normal
        // scrolling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so when a footer is present the last visible position must
        // be the footer itself.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
