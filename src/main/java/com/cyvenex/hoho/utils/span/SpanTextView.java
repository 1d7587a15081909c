/*
 * Works with its nested ClickableMovementMethod set as the view's movement method. On each touch,
 * onTouchEvent clears linkHit and the base TextView passes the event on to the movement method.
 * The movement method sets linkHit when the touch lands on a ClickableSpan. performClick then
 * declines the view's own click while the flag is set.
 */
package com.cyvenex.hoho.utils.span;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links (ClickableSpans) take taps while taps elsewhere reach the view's own
 * click and long-click listeners.
 */
public class SpanTextView extends TextView {

    /**
     * Written by ClickableMovementMethod and cleared at the start of every touch event; it is the
     * only link between the two classes.
     */
    private boolean linkHit;

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared first so a flag left by an earlier event does not block a later tap on plain
        // text.
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        // Reporting the event as consumed when it hit a link keeps the rest of the touch stream
        // coming to this view.
        return linkHit || handled;
    }

    @Override
    public boolean performClick() {
        // A tap that hit a link is the link's; the view's own listener does not fire as well.
        return !linkHit && super.performClick();
    }

    /** Link movement that reports whether the touch hit a link and consumes nothing else. */
    public static class ClickableMovementMethod extends LinkMovementMethod {

        /**
         * Created on first use; it keeps no per-widget state, so one instance serves every view.
         */
        private static ClickableMovementMethod instance;

        public static ClickableMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickableMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves and cancels return false here; none of LinkMovementMethod's own selection or
            // scroll handling runs for any event.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Touch coordinates become layout coordinates by removing padding and adding scroll,
            // e.g. x 50 with left padding 10 and no scroll gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // Only spans covering that exact offset count; where several overlap, the first one
            // returned is clicked.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                return false;
            }
            // A DOWN on a link is claimed without acting so the matching UP arrives; the click
            // fires only on UP.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            // Plain TextViews can use this method too; they just get no flag.
            if (widget instanceof SpanTextView) {
                ((SpanTextView) widget).linkHit = true;
            }
            return true;
        }
    }
}
