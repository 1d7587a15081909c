// Stand-in for the support-v7 RecyclerView: a ViewGroup that binds the adapter's items, lets its LayoutManager place them and scrolls over them.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private final List<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private int mScrollState = SCROLL_STATE_IDLE;
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();

    /** Length of the laid out content along the scrolling axis. */
    int mContentLength;
    /** Every laid out item view in place order; only those in the viewport stay attached as children. */
    final List<View> mLaidOut = new ArrayList<>();
    int mPendingScrollPosition = NO_POSITION;
    int mPendingScrollOffset;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    // ---- adapter and layout manager

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllViews();
        mLaidOut.clear();
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        removeAllViews();
        mLaidOut.clear();
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * Empty in this stub; the support library keeps the flag so that item changes need not
     * re-measure the list itself.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /**
     * Empty in this stub; the support library sets how many off-screen views it caches before they
     * go to the pool.
     */
    public void setItemViewCacheSize(int size) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mDecorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.remove(listener);
        if (mActiveTouchListener == listener) {
            mActiveTouchListener = null;
        }
    }

    // ---- children and holders

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child == null ? null : child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    /**
     * Always the same as the adapter position here; in the support library the two can differ
     * while adapter changes wait for the next layout.
     */
    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    @Deprecated
    public int getChildPosition(View child) {
        return getChildAdapterPosition(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null && holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX();
        float cy = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (cx >= child.getLeft() && cx <= child.getRight() && cy >= child.getTop() && cy <= child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    // ---- measure, layout, draw

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mState.mItemCount = mAdapter == null ? 0 : mAdapter.getItemCount();
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    /** What a LayoutManager that does not measure itself gets: the content decides any size the parent leaves open. */
    void defaultOnMeasure(int widthSpec, int heightSpec) {
        int wMode = MeasureSpec.getMode(widthSpec);
        int hMode = MeasureSpec.getMode(heightSpec);
        int w = MeasureSpec.getSize(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, h);
            return;
        }
        int[] content = mLayout.layoutItems(mRecycler, mState,
                wMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : w,
                hMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : h, true);
        int cw = content[0] + getPaddingLeft() + getPaddingRight();
        int ch = content[1] + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(cw, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(ch, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mState.mItemCount = mAdapter == null ? 0 : mAdapter.getItemCount();
        mLayout.onLayoutChildren(mRecycler, mState);
        applyPendingScroll();
        clampScroll();
        syncAttached();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        syncAttached();
    }

    /** Attaches the laid out item views that reach into the viewport and detaches the others. */
    void syncAttached() {
        if (mLayout == null || mLaidOut.isEmpty()) {
            return;
        }
        boolean horizontal = mLayout.canScrollHorizontally();
        int start = horizontal ? getScrollX() : getScrollY();
        int end = start + (horizontal ? getWidth() : getHeight());
        int index = 0;
        for (View v : mLaidOut) {
            int a = horizontal ? v.getLeft() : v.getTop();
            int b = horizontal ? v.getRight() : v.getBottom();
            boolean visible = b >= start && a <= end;
            if (visible) {
                if (v.getParent() != this) {
                    addViewInLayout(v, Math.min(index, getChildCount()), v.getLayoutParams(), true);
                }
                index++;
            } else if (v.getParent() == this) {
                removeViewInLayout(v);
            }
        }
        invalidate();
    }

    void applyPendingScroll() {
        if (mPendingScrollPosition == NO_POSITION) {
            return;
        }
        int position = mPendingScrollPosition;
        mPendingScrollPosition = NO_POSITION;
        View target = position >= 0 && position < mLaidOut.size() ? mLaidOut.get(position) : null;
        if (target == null) {
            return;
        }
        if (mLayout.canScrollVertically()) {
            scrollTo(getScrollX(), target.getTop() - getPaddingTop() - mPendingScrollOffset);
        } else if (mLayout.canScrollHorizontally()) {
            scrollTo(target.getLeft() - getPaddingLeft() - mPendingScrollOffset, getScrollY());
        }
    }

    private int maxScroll() {
        if (mLayout == null) {
            return 0;
        }
        int viewport = mLayout.canScrollHorizontally() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, mContentLength - viewport);
    }

    private void clampScroll() {
        if (mLayout == null) {
            return;
        }
        if (mLayout.canScrollHorizontally()) {
            scrollTo(Math.max(0, Math.min(getScrollX(), maxScroll())), 0);
        } else {
            scrollTo(0, Math.max(0, Math.min(getScrollY(), maxScroll())));
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    Rect getItemDecorInsets(View child) {
        Rect insets = new Rect();
        Rect tmp = new Rect();
        for (ItemDecoration decor : mDecorations) {
            tmp.setEmpty();
            decor.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (mLayout != null) {
            return mLayout.generateLayoutParams(p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- scrolling

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mContentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mContentLength : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (mLayout.canScrollHorizontally()) {
            int nx = Math.max(0, Math.min(getScrollX() + x, maxScroll()));
            dx = nx - getScrollX();
            scrollTo(nx, 0);
        } else if (mLayout.canScrollVertically()) {
            int ny = Math.max(0, Math.min(getScrollY() + y, maxScroll()));
            dy = ny - getScrollY();
            scrollTo(0, ny);
        }
        if (dx != 0 || dy != 0) {
            dispatchOnScrolled(dx, dy);
        }
    }

    /**
     * Jumps at once through scrollBy; the support library animates the scroll.
     */
    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    void scrollToPositionWithOffset(int position, int offset) {
        stopScroll();
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        if (isLaidOut() && !isLayoutRequested() && mLayout != null) {
            int before = mLayout.canScrollHorizontally() ? getScrollX() : getScrollY();
            applyPendingScroll();
            clampScroll();
            int moved = (mLayout.canScrollHorizontally() ? getScrollX() : getScrollY()) - before;
            if (moved != 0) {
                dispatchOnScrolled(mLayout.canScrollHorizontally() ? moved : 0, mLayout.canScrollHorizontally() ? 0 : moved);
            }
        } else {
            requestLayout();
        }
    }

    /**
     * Jumps at once; the support library hands the position to the layout manager's
     * smoothScrollToPosition, which animates.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void stopScroll() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener l : scrollListeners()) {
            l.onScrollStateChanged(this, state);
        }
    }

    private List<OnScrollListener> scrollListeners() {
        List<OnScrollListener> all = new ArrayList<>(mScrollListeners);
        if (mScrollListener != null) {
            all.add(0, mScrollListener);
        }
        return all;
    }

    void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : scrollListeners()) {
            l.onScrolled(this, dx, dy);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            scrollBy(x - getScrollX(), y - getScrollY());
            if (mScroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        boolean horizontal = mLayout.canScrollHorizontally();
        int v = horizontal ? velocityX : velocityY;
        if (Math.abs(v) < mMinFlingVelocity) {
            return false;
        }
        v = Math.max(-mMaxFlingVelocity, Math.min(mMaxFlingVelocity, v));
        setScrollState(SCROLL_STATE_SETTLING);
        if (horizontal) {
            mScroller.fling(getScrollX(), 0, v, 0, 0, maxScroll(), 0, 0);
        } else {
            mScroller.fling(0, getScrollY(), 0, v, 0, 0, 0, maxScroll());
        }
        postInvalidateOnAnimation();
        return true;
    }

    // ---- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mActiveTouchListener = null;
        }
        if (mActiveTouchListener == null) {
            for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) {
                if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                    mActiveTouchListener = l;
                    return true;
                }
            }
        }
        if (mLayout == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    stopScroll();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - mDownX);
                float dy = Math.abs(e.getY() - mDownY);
                if ((mLayout.canScrollVertically() && dy > mTouchSlop && dy > dx)
                        || (mLayout.canScrollHorizontally() && dx > mTouchSlop && dx > dy)) {
                    mLastX = e.getX();
                    mLastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveTouchListener != null) {
            mActiveTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveTouchListener = null;
            }
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    float adx = Math.abs(e.getX() - mDownX);
                    float ady = Math.abs(e.getY() - mDownY);
                    if ((mLayout.canScrollVertically() && ady > mTouchSlop)
                            || (mLayout.canScrollHorizontally() && adx > mTouchSlop)) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
                }
                mLastX = e.getX();
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                if (mScrollState != SCROLL_STATE_DRAGGING
                        || !fling((int) -mVelocityTracker.getXVelocity(), (int) -mVelocityTracker.getYVelocity())) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : mTouchListeners) {
            l.onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    // ---- data changes

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            mRecycler.markAllForRebind();
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mRecycler.markRangeForRebind(positionStart, itemCount);
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mRecycler.offsetPositions(positionStart, itemCount);
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mRecycler.removePositions(positionStart, itemCount);
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                mRecycler.movePosition(fromPosition + i, toPosition + i);
            }
            requestLayout();
        }
    }

    // ---- nested types

    /** Holds the view of one item and the place it stands for. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        long mItemId = NO_ID;
        boolean mNeedsBind = true;
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        /**
         * Always NO_POSITION in this stub; the support library gives the position before an
         * adapter change while it lays out and animates that change.
         */
        public final int getOldPosition() {
            return NO_POSITION;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (mHasStableIds) {
                holder.mItemId = getItemId(position);
            }
            // Always passes an empty payload list, so a payload given to notifyItemChanged never
            // reaches onBindViewHolder; the support library passes those payloads on.
            onBindViewHolder(holder, position, Collections.<Object>emptyList());
            holder.mNeedsBind = false;
        }

        public void onViewRecycled(VH holder) {
        }

        /**
         * Never called in this stub, though item views are added and removed; the support library
         * calls it and onViewDetachedFromWindow as a holder's view is attached to or detached from
         * the window.
         */
        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    /** Keeps bound holders by position and unused ones by view type. */
    public final class Recycler {
        private SparseArray<ViewHolder> mBound = new SparseArray<>();
        private final SparseArray<List<ViewHolder>> mPool = new SparseArray<>();

        /**
         * No range check here: a position outside the adapter goes straight to the adapter; the
         * support library throws IndexOutOfBoundsException for a position outside the current item
         * count.
         */
        public View getViewForPosition(int position) {
            return holderForPosition(position).itemView;
        }

        @SuppressWarnings("unchecked")
        ViewHolder holderForPosition(int position) {
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = mBound.get(position);
            if (holder != null && holder.mItemViewType != type) {
                mBound.remove(position);
                toPool(holder);
                holder = null;
            }
            if (holder == null) {
                List<ViewHolder> pool = mPool.get(type);
                holder = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
                if (holder == null) {
                    holder = mAdapter.createViewHolder(RecyclerView.this, type);
                }
                holder.mNeedsBind = true;
                mBound.put(position, holder);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvlp;
            if (lp != null && checkLayoutParams(lp)) {
                rvlp = (LayoutParams) lp;
            } else {
                rvlp = lp == null ? (LayoutParams) generateDefaultLayoutParams() : (LayoutParams) generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvlp);
            }
            rvlp.mViewHolder = holder;
            holder.mPosition = position;
            if (holder.mNeedsBind) {
                mAdapter.bindViewHolder(holder, position);
            }
            return holder;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolder(view);
            if (holder == null) {
                return;
            }
            int index = mBound.indexOfValue(holder);
            if (index >= 0) {
                mBound.removeAt(index);
            }
            if (view.getParent() == RecyclerView.this) {
                removeViewInLayout(view);
            }
            toPool(holder);
        }

        @SuppressWarnings("unchecked")
        private void toPool(ViewHolder holder) {
            holder.mPosition = NO_POSITION;
            holder.mNeedsBind = true;
            if (holder.itemView.getParent() == RecyclerView.this) {
                removeViewInLayout(holder.itemView);
            }
            if (mAdapter != null) {
                mAdapter.onViewRecycled(holder);
            }
            if (!holder.isRecyclable()) {
                return;
            }
            List<ViewHolder> pool = mPool.get(holder.mItemViewType);
            if (pool == null) {
                pool = new ArrayList<>();
                mPool.put(holder.mItemViewType, pool);
            }
            pool.add(holder);
        }

        /** Drops the holders of places past the end of the data. */
        void trim(int itemCount) {
            for (int i = mBound.size() - 1; i >= 0; i--) {
                if (mBound.keyAt(i) >= itemCount) {
                    ViewHolder h = mBound.valueAt(i);
                    mBound.removeAt(i);
                    toPool(h);
                }
            }
        }

        void clear() {
            mBound.clear();
            mPool.clear();
        }

        void markAllForRebind() {
            for (int i = 0; i < mBound.size(); i++) {
                mBound.valueAt(i).mNeedsBind = true;
            }
        }

        void markRangeForRebind(int start, int count) {
            for (int i = 0; i < mBound.size(); i++) {
                int pos = mBound.keyAt(i);
                if (pos >= start && pos < start + count) {
                    mBound.valueAt(i).mNeedsBind = true;
                }
            }
        }

        void offsetPositions(int start, int count) {
            SparseArray<ViewHolder> moved = new SparseArray<>();
            for (int i = 0; i < mBound.size(); i++) {
                int pos = mBound.keyAt(i);
                ViewHolder h = mBound.valueAt(i);
                int np = pos >= start ? pos + count : pos;
                h.mPosition = np;
                moved.put(np, h);
            }
            mBound = moved;
        }

        void removePositions(int start, int count) {
            SparseArray<ViewHolder> moved = new SparseArray<>();
            for (int i = 0; i < mBound.size(); i++) {
                int pos = mBound.keyAt(i);
                ViewHolder h = mBound.valueAt(i);
                if (pos >= start && pos < start + count) {
                    toPool(h);
                    continue;
                }
                int np = pos >= start + count ? pos - count : pos;
                h.mPosition = np;
                moved.put(np, h);
            }
            mBound = moved;
        }

        void movePosition(int from, int to) {
            ViewHolder h = mBound.get(from);
            SparseArray<ViewHolder> moved = new SparseArray<>();
            for (int i = 0; i < mBound.size(); i++) {
                int pos = mBound.keyAt(i);
                ViewHolder other = mBound.valueAt(i);
                if (pos == from) {
                    continue;
                }
                int np = pos;
                if (from < to && pos > from && pos <= to) {
                    np = pos - 1;
                } else if (from > to && pos >= to && pos < from) {
                    np = pos + 1;
                }
                other.mPosition = np;
                moved.put(np, other);
            }
            if (h != null) {
                h.mPosition = to;
                moved.put(to, h);
            }
            mBound = moved;
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        /**
         * Always false in this stub, since it has no pre-layout pass; the support library returns
         * true during the pre-layout pass for predictive animations.
         */
        public boolean isPreLayout() {
            return false;
        }

        /**
         * Always false in this stub; the support library returns true when item animations will
         * run in this layout.
         */
        public boolean willRunPredictiveAnimations() {
            return false;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewAdapterPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getAdapterPosition();
        }

        public int getViewLayoutPosition() {
            return getViewAdapterPosition();
        }
    }

    /** Places the items of a RecyclerView; the subclasses say how. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return lp instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) lp) : new LayoutParams(lp);
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimension(widthSize, heightSize);
        }

        /**
         * This base lays out through layoutItems, which places nothing unless overridden; the
         * support library's base only logs an error saying the method must be overridden.
         */
        public void onLayoutChildren(Recycler recycler, State state) {
            layoutItems(recycler, state, mRecyclerView.getWidth() - getPaddingLeft() - getPaddingRight(),
                    mRecyclerView.getHeight() - getPaddingTop() - getPaddingBottom(), false);
        }

        /**
         * Binds, measures and places every item inside the given space; returns the content's
         * width and height. The base places nothing.
         */
        int[] layoutItems(Recycler recycler, State state, int width, int height, boolean measuring) {
            return new int[]{0, 0};
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getPosition(View view) {
            return mRecyclerView.getChildAdapterPosition(view);
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getPosition(child) == position) {
                    return child;
                }
            }
            return null;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }

        /**
         * Jumps to the position at once; the support library's base only logs an error saying the
         * method must be overridden to support smooth scrolling.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            recyclerView.scrollToPosition(position);
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        /** Puts a bound item view in the list, in place of order. */
        void attach(View view, int index) {
            RecyclerView rv = mRecyclerView;
            if (view.getParent() == rv) {
                if (rv.indexOfChild(view) == index) {
                    return;
                }
                rv.removeViewInLayout(view);
            }
            rv.addViewInLayout(view, Math.min(index, rv.getChildCount()), view.getLayoutParams(), true);
        }

        /** Removes the children past the given count, and the holders past the data. */
        void finishAttach(Recycler recycler, int used, int itemCount) {
            RecyclerView rv = mRecyclerView;
            while (rv.getChildCount() > used) {
                rv.removeViewInLayout(rv.getChildAt(rv.getChildCount() - 1));
            }
            recycler.trim(itemCount);
            rv.mLaidOut.clear();
            for (int i = 0; i < rv.getChildCount(); i++) {
                rv.mLaidOut.add(rv.getChildAt(i));
            }
        }

        Rect decorInsets(View child) {
            return mRecyclerView.getItemDecorInsets(child);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /** Item changes show at once here; the animator only keeps its settings. */
    public abstract static class ItemAnimator {
        private long mChangeDuration = 250;

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }
    }
}
