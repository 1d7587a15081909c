// Stand-in for the support-v7 LinearLayoutManager: places every item of the list one after the other, vertically or horizontally.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /**
     * Ignores attrs, defStyleAttr and defStyleRes and gives a vertical list that is not reversed;
     * the support library reads orientation, reverseLayout and stackFromEnd from the XML
     * attributes.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                mOrientation == VERTICAL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                mOrientation == VERTICAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Takes any int without a check; the support library throws IllegalArgumentException for a
     * value other than HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Binds, measures and places every item in adapter order from the start edge, whatever
     * mReverseLayout says; the support library fills only as far as the viewport needs and lays
     * items out from the end edge when the layout is reversed.
     */
    @Override
    int[] layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, int width, int height, boolean measuring) {
        int count = getItemCount();
        boolean vertical = mOrientation == VERTICAL;
        int offset = vertical ? getPaddingTop() : getPaddingLeft();
        int maxCross = 0;
        for (int pos = 0; pos < count; pos++) {
            View view = recycler.getViewForPosition(pos);
            attach(view, pos);
            Rect insets = decorInsets(view);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int hMargins = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int vMargins = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            int crossMode = measuring ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
            int ws = vertical ? ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), crossMode), hMargins, lp.width)
                    : scrollingSpec(width, measuring, hMargins, lp.width);
            int hs = vertical ? scrollingSpec(height, measuring, vMargins, lp.height)
                    : ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(0, height), crossMode), vMargins, lp.height);
            view.measure(ws, hs);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + lp.leftMargin + insets.left;
                int top = offset + lp.topMargin + insets.top;
                view.layout(left, top, left + w, top + h);
                offset += h + vMargins;
                maxCross = Math.max(maxCross, w + hMargins);
            } else {
                int left = offset + lp.leftMargin + insets.left;
                int top = getPaddingTop() + lp.topMargin + insets.top;
                view.layout(left, top, left + w, top + h);
                offset += w + hMargins;
                maxCross = Math.max(maxCross, h + vMargins);
            }
        }
        finishAttach(recycler, count, count);
        int length = offset - (vertical ? getPaddingTop() : getPaddingLeft());
        afterLayout(length);
        return vertical ? new int[]{maxCross, length} : new int[]{length, maxCross};
    }

    /**
     * The measure spec along the scrolling axis: a fixed size stays, match_parent takes the list's
     * own size (once that is known), wrap_content is open.
     */
    static int scrollingSpec(int available, boolean measuring, int margins, int childDimension) {
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && available < Integer.MAX_VALUE / 8) {
            return View.MeasureSpec.makeMeasureSpec(Math.max(0, available - margins),
                    measuring ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /** Keeps the content length for scrolling; a list stacked from the end starts at its end. */
    void afterLayout(int length) {
        boolean atEnd = !mRecyclerView.canScrollVertically(1) && !mRecyclerView.canScrollHorizontally(1);
        int before = mRecyclerView.mContentLength;
        mRecyclerView.mContentLength = length;
        if ((mStackFromEnd || mReverseLayout) && atEnd && length != before && mRecyclerView.mPendingScrollPosition == RecyclerView.NO_POSITION) {
            mRecyclerView.mPendingScrollPosition = Math.max(0, getItemCount() - 1);
        }
    }

    private boolean visible(View child, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (mOrientation == VERTICAL) {
            int top = rv.getScrollY() + rv.getPaddingTop();
            int bottom = rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom();
            return completely ? child.getTop() >= top && child.getBottom() <= bottom
                    : child.getBottom() > top && child.getTop() < bottom;
        }
        int left = rv.getScrollX() + rv.getPaddingLeft();
        int right = rv.getScrollX() + rv.getWidth() - rv.getPaddingRight();
        return completely ? child.getLeft() >= left && child.getRight() <= right
                : child.getRight() > left && child.getLeft() < right;
    }

    private int findVisible(boolean first, boolean completely) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(first ? i : n - 1 - i);
            if (visible(child, completely)) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }
}
