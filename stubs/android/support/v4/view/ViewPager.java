// Stand-in for the support-v4 ViewPager: shows one adapter page at a time, full size, and pages by swipe or setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private VelocityTracker mVelocity;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Ignores smoothScroll and always jumps with scrollTo, whereas the support ViewPager animates
     * the scroll when it is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        scrollTo(item * getWidth(), 0);
        if (changed) {
            dispatchSelected(item);
            dispatchScrolled(item, 0, 0);
        }
        requestLayout();
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(mListeners);
        if (mOnPageChangeListener != null) {
            all.add(mOnPageChangeListener);
        }
        return all;
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageSelected(position);
        }
    }

    private void dispatchScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchState(int state) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrollStateChanged(state);
        }
    }

    void dataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE || newPos >= count) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else {
                ii.position = newPos;
            }
        }
        mAdapter.finishUpdate(this);
        if (mCurItem >= count) {
            mCurItem = Math.max(0, count - 1);
        }
        populate();
        requestLayout();
    }

    /** Makes the pages around the current one exist and drops the others. */
    void populate() {
        if (mAdapter == null) {
            return;
        }
        // The support ViewPager throws IllegalStateException when the adapter count changes
        // without notifyDataSetChanged; this stub never checks the count.
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur == null ? null : cur.object);
        mAdapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            // Each page is one full width at position times width; getPageWidth and page margins
            // are not read here, unlike the support ViewPager.
            int left = (ii == null ? 0 : ii.position * width) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging) {
            scrollTo(mCurItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // No check whether a child can scroll horizontally itself, which the support
                // ViewPager makes before it takes over the drag.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    startDrag(ev.getX());
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        getParent().requestDisallowInterceptTouchEvent(true);
        dispatchState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        int width = Math.max(1, getWidth());
        // Only the first pointer is followed: ACTION_POINTER_DOWN and ACTION_POINTER_UP fall to
        // default, where the support ViewPager switches the active pointer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev.getX());
                }
                if (mDragging) {
                    int max = (mAdapter.getCount() - 1) * width;
                    int x = (int) Math.max(0, Math.min(max, getScrollX() + mLastX - ev.getX()));
                    mLastX = ev.getX();
                    scrollTo(x, 0);
                    dispatchScrolled(x / width, (x % width) / (float) width, x % width);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000);
                    float v = mVelocity.getXVelocity();
                    int target = Math.round(getScrollX() / (float) width);
                    if (Math.abs(v) > mMinFlingVelocity) {
                        // A fling always moves one page from mCurItem; the support ViewPager also
                        // weighs the drag distance and the page offset.
                        target = v < 0 ? mCurItem + 1 : mCurItem - 1;
                    }
                    mDragging = false;
                    // SETTLING and IDLE go out one after the other with no scroll between them,
                    // whereas the support ViewPager sends IDLE only once the settle animation
                    // ends.
                    dispatchState(SCROLL_STATE_SETTLING);
                    setCurrentItem(target, true);
                    dispatchState(SCROLL_STATE_IDLE);
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
            default:
                break;
        }
        return true;
    }
}
