// Stand-in for the support-v7 ItemTouchHelper: drags a held item over the others and asks the Callback to move it.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags a held item by moving its view under the finger, and asks the Callback to move it each
 * time the finger crosses another item; unlike the library, it has no swipe (onSwiped and
 * isItemViewSwipeEnabled are never called), no item decoration and no drop animation.
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private float mDownX;
    private float mDownY;
    private float mStartLeft;
    private float mStartTop;
    private Runnable mPendingLongPress;
    private float mPressX;
    private float mPressY;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnItemTouchListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(this);
        }
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (mRecyclerView == null || viewHolder == null) {
            return;
        }
        int flags = mCallback.getMovementFlags(mRecyclerView, viewHolder);
        // The drag flags sit in the third byte; a holder without them is ignored silently here,
        // whereas the library logs an error.
        if ((flags >> 16 & 0xff) == 0) {
            return;
        }
        mSelected = viewHolder;
        mStartLeft = viewHolder.itemView.getLeft();
        mStartTop = viewHolder.itemView.getTop();
        mDownX = Float.NaN;
        mCallback.onSelectedChanged(viewHolder, ACTION_STATE_DRAG);
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (mSelected == null && mCallback.isLongPressDragEnabled()) {
            watchLongPress(rv, e);
        }
        return mSelected != null;
    }

    /** A press held on an item for the long-press time starts dragging it. */
    private void watchLongPress(final RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelLongPress(rv);
                final View under = rv.findChildViewUnder(e.getX(), e.getY());
                if (under == null) {
                    return;
                }
                mPressX = e.getX();
                mPressY = e.getY();
                mPendingLongPress = new Runnable() {
                    @Override
                    public void run() {
                        mPendingLongPress = null;
                        startDrag(rv.getChildViewHolder(under));
                    }
                };
                rv.postDelayed(mPendingLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - mPressX) > slop || Math.abs(e.getY() - mPressY) > slop) {
                    cancelLongPress(rv);
                }
                break;
            default:
                cancelLongPress(rv);
                break;
        }
    }

    private void cancelLongPress(RecyclerView rv) {
        if (mPendingLongPress != null) {
            rv.removeCallbacks(mPendingLongPress);
            mPendingLongPress = null;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mSelected == null) {
            return;
        }
        View item = mSelected.itemView;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(mDownX)) {
                    mDownX = e.getX();
                    mDownY = e.getY();
                }
                item.setTranslationX(e.getX() - mDownX);
                item.setTranslationY(e.getY() - mDownY);
                View under = rv.findChildViewUnder(e.getX(), e.getY());
                RecyclerView.ViewHolder target = under == null || under == item ? null : rv.getChildViewHolder(under);
                // A move fires as soon as the finger is over another item, with no move threshold
                // and no onMoved call afterwards, unlike the library.
                if (target != null && mCallback.canDropOver(rv, mSelected, target)
                        && mCallback.onMove(rv, mSelected, target)) {
                    // the item now stands where the target stood: measure the finger from there
                    mDownX += under.getLeft() - mStartLeft;
                    mDownY += under.getTop() - mStartTop;
                    mStartLeft = under.getLeft();
                    mStartTop = under.getTop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                item.setTranslationX(0);
                item.setTranslationY(0);
                RecyclerView.ViewHolder done = mSelected;
                mSelected = null;
                mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
                mCallback.clearView(rv, done);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing here, whereas the library ends a drag in progress when a child disallows
     * interception.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract static class Callback {

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags) | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            return true;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
