// Stand-in for the support-v7 GridLayoutManager: places the items in rows (or columns) of spanCount cells.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    /**
     * attrs is ignored, giving span count 1 and vertical, whereas the support GridLayoutManager
     * reads spanCount and orientation from the XML attributes.
     */
    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, 1);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        mSpanSizeLookup = lookup;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    int[] layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, int width, int height, boolean measuring) {
        int count = getItemCount();
        boolean vertical = mOrientation == VERTICAL;
        int cross = vertical ? width : height;
        // Integer division leaves the remainder pixels unused at the end, whereas the support
        // GridLayoutManager spreads them over the spans; width 100 with 3 spans gives cells of 33
        // and 1 pixel spare.
        int cell = Math.max(0, cross / mSpanCount);
        int offset = vertical ? getPaddingTop() : getPaddingLeft();
        int pos = 0;
        int maxCross = 0;
        while (pos < count) {
            int rowStart = pos;
            int used = 0;
            int line = 0;
            int crossOffset = vertical ? getPaddingLeft() : getPaddingTop();
            while (pos < count) {
                // A span size above spanCount is cut to spanCount here; the support
                // GridLayoutManager throws IllegalArgumentException instead.
                int span = Math.min(mSpanCount, Math.max(1, mSpanSizeLookup.getSpanSize(pos)));
                if (used + span > mSpanCount && pos > rowStart) {
                    break;
                }
                // Every item gets a view and is laid out, not only those in the visible area as in
                // the support library.
                View view = recycler.getViewForPosition(pos);
                attach(view, pos);
                Rect insets = decorInsets(view);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (lp instanceof LayoutParams) {
                    ((LayoutParams) lp).mSpanIndex = used;
                    ((LayoutParams) lp).mSpanSize = span;
                }
                int hMargins = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
                int vMargins = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
                int cellSpec = View.MeasureSpec.makeMeasureSpec(cell * span, View.MeasureSpec.EXACTLY);
                int ws = vertical ? ViewGroup.getChildMeasureSpec(cellSpec, hMargins, lp.width)
                        : scrollingSpec(width, measuring, hMargins, lp.width);
                int hs = vertical ? scrollingSpec(height, measuring, vMargins, lp.height)
                        : ViewGroup.getChildMeasureSpec(cellSpec, vMargins, lp.height);
                view.measure(ws, hs);
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                if (vertical) {
                    int left = crossOffset + lp.leftMargin + insets.left;
                    int top = offset + lp.topMargin + insets.top;
                    view.layout(left, top, left + w, top + h);
                    line = Math.max(line, h + vMargins);
                } else {
                    int left = offset + lp.leftMargin + insets.left;
                    int top = crossOffset + lp.topMargin + insets.top;
                    view.layout(left, top, left + w, top + h);
                    line = Math.max(line, w + hMargins);
                }
                crossOffset += cell * span;
                used += span;
                pos++;
            }
            offset += line;
            maxCross = Math.max(maxCross, cell * used);
        }
        finishAttach(recycler, count, count);
        int length = offset - (vertical ? getPaddingTop() : getPaddingLeft());
        afterLayout(length);
        return vertical ? new int[]{maxCross, length} : new int[]{length, maxCross};
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int mSpanIndex;
        int mSpanSize = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}
