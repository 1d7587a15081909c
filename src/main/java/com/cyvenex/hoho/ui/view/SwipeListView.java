/*
 * Lets each list row be dragged left to uncover a fixed-width area on its right, then snaps the
 * row fully open or closed when the finger lifts. onInterceptTouchEvent records the down point and
 * the touched row, moving the earlier row into prevItemView. onTouchEvent decides once per gesture
 * whether the drag is horizontal, scrolls the row's content while it is, and on release calls
 * openRightView or closeRightView. Those post a message to a new ScrollHandler, which steps the
 * row's scroll offset toward 0 or rightViewWidth in ticks 10 ms apart.
 */
package com.cyvenex.hoho.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyvenex.hoho.R;

public class SwipeListView extends ListView {

    /**
     * The row under the current gesture and the row from the gesture before it; both change only
     * when a down lands on a row.
     */
    private View currItemView, prevItemView;
    /**
     * Set by openRightView and cleared by closeRightView; onTouchEvent reads it to close the
     * previous row and to offset drags on a row that is already open.
     */
    private boolean rightViewOpen;


    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimension returns pixels as a float, and the cast below truncates them to the int
        // width.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.swipeListViewStyle);
        // Defaults to 200 px when it is absent.
        rightViewWidth = (int) ta.getDimension(R.styleable.swipeListViewStyle_rightViewWidth, 200);
        ta.recycle();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the direction makes each new gesture decide it again in
                // determineDirection.
                horizontalSwipe = null;
                downX = x;
                downY = y;
                // pointToPosition gives an adapter position, or a negative value when no row is
                // under the finger; subtracting the first visible position turns it into a child
                // index.
                downPosition = pointToPosition((int) downX, (int) downY);
                if (downPosition >= 0) {
                    View view = getChildAt(downPosition - getFirstVisiblePosition());
                    prevItemView = currItemView;
                    currItemView = view;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // The list takes over the gesture only after the finger has moved at least 5 px on
                // both axes; until then the row's own children still receive the events.
                if (Math.abs(dx) >= 5.0F && Math.abs(dy) >= 5.0F) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Null while undecided; true for a horizontal swipe, false for a vertical one.
     */
    private Boolean horizontalSwipe;
    private float downX, downY;
    private int downPosition;

    /**
     * Commits once movement on one axis passes 30 px and is more than twice the other: dx 40 with
     * dy 15 is horizontal, while dx 40 with dy 25 stays undecided and returns false.
     */
    private boolean determineDirection(float dx, float dy) {
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            horizontalSwipe = true;
            return true;
        }
        if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
            horizontalSwipe = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPressedState();
                if (horizontalSwipe != null && horizontalSwipe) {
                    // With a width of 200, ending at least 101 px left of the down point opens the
                    // row; a shorter drag closes it.
                    if (downX - x > rightViewWidth / 2) {
                        openRightView(currItemView);
                    } else {
                        closeRightView(currItemView);
                    }
                    // 相应手势事件
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch first closes the row left open by the previous gesture.
                if (downPosition >= 0 && rightViewOpen) {
                    closeRightView(prevItemView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downPosition >= 0) {
                    float dx = x - downX;
                    float dy = y - downY;
                    // Until a direction is decided, the event falls through to the normal list
                    // handling.
                    if (horizontalSwipe == null && !determineDirection(dx, dy)) {
                        break;
                    }
                    if (horizontalSwipe) {
                        if (rightViewOpen && prevItemView != currItemView) {
                            closeRightView(prevItemView);
                        }
                        // A drag on the row that is already open starts from the open offset: with
                        // width 200, a 50 px drag right gives dx -150 and scrolls the row to 150.
                        if (rightViewOpen && prevItemView == currItemView) {
                            dx = dx - rightViewWidth;
                        }
                        // Only offsets strictly between 0 and the width are applied, so a row
                        // cannot be dragged past closed or past fully open.
                        if (dx < 0 && dx > -rightViewWidth) {
                            currItemView.scrollTo((int) -dx, 0);
                        }

                        // 相应手势事件
                        return true;
                    } else {
                        // A vertical scroll closes the open row while the list scrolls.
                        if (rightViewOpen) {
                            closeRightView(prevItemView);
                        }
                    }
                } else {
                    // Moves that began outside any row are consumed without reaching the list.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void resetPressedState() {
        if (currItemView != null) {
            currItemView.setPressed(false);
        }
        setPressed(false);
        refreshDrawableState();
    }

    /**
     * rightViewOpen becomes true at once, before the animation has finished.
     */
    private void openRightView(View view) {
        Message msg = new ScrollHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = rightViewWidth;
        msg.sendToTarget();
        rightViewOpen = true;
    }

    /**
     * Does nothing when the given view or the current row is null, and rightViewOpen then stays
     * unchanged.
     */
    public void closeRightView(View view) {
        if (currItemView != null && view != null) {
            Message msg = new ScrollHandler().obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();
            rightViewOpen = false;
        }
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    private int rightViewWidth;

    /**
     * animStep is the delay between ticks; the per-tick distance is the total distance times
     * animStep divided by animDuration.
     */
    private final int animDuration = 60;
    private final int animStep = 10;

    @SuppressLint("HandlerLeak")
    class ScrollHandler extends Handler {
        int step = 0;
        View targetView;
        int currentX;
        int targetX;
        private boolean animating = false;

        private void reset() {
            animating = false;
            this.step = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.step == 0) {
                if (animating) {
                    return;
                } else {
                    animating = true;
                }
                targetView = (View) msg.obj;
                currentX = msg.arg1;
                targetX = msg.arg2;
                // From 50 to 200 the step is 10 * 150 / 60 = 25, so the ticks reach 75, 100 and on
                // to 200, and a seventh tick overshoots to 225, which is clamped to 200.
                this.step = (int) (animStep * 1.0 * (targetX - currentX) / animDuration);
                if (this.step < 0 && this.step > -1) {
                    this.step = -1;
                } else if (this.step > 0 && this.step < 1) {
                    this.step = 1;
                }
                // Distances under 10 px jump straight to the target; this also covers distances
                // under 6 px, whose computed step would be 0.
                if (Math.abs(targetX - currentX) < animStep) {
                    targetView.scrollTo(targetX, 0);
                    reset();
                    return;
                }
            }
            currentX += this.step;
            // Finishes only once the position passes the target in the step's direction, so
            // landing exactly on the target takes one more tick.
            boolean finish = (this.step > 0 && currentX > targetX) || (this.step < 0 && currentX < targetX);
            if (finish) {
                currentX = targetX;
            }
            targetView.scrollTo(currentX, 0);
            // Redraws the outer list.
            invalidate();
            if (!finish) {
                //loop
                sendEmptyMessageDelayed(0, animStep);
            } else {
                //end
                reset();
            }
        }
    }

}
