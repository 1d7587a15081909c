/*
 * Handles links in a TextView. On touch down or up it finds the ClickableSpan under the finger: it
 * selects the span on down and clicks it on up. Touches away from a link clear the selection and
 * go to the parent view before the default handling runs.
 */
package com.cyvenex.hoho.ui.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;

/**
 * 处理超链接事件
 */
public class SpanLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into text layout coordinates by removing padding and adding
            // scroll; a touch at x = 50 with 16px left padding and no scroll becomes x = 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 获取当前触摸的超链接Span数组
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // If several spans cover the offset, only the first one is used.
            if (link.length != 0) {
                widget.setBackgroundResource(R.drawable.selector_text);
                if(action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Returning true consumes the event, so the superclass never sees link touches.
                return true;
            } else {
                Selection.removeSelection(buffer);
                // A touch with no link under it is also handed to the parent's onTouchEvent before
                // the superclass handles it.
                ViewGroup viewGroup = (ViewGroup)widget.getParent();
                if(viewGroup != null) {
                   viewGroup.onTouchEvent(event);
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
