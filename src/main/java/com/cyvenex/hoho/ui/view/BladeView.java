/*
 * Draws a vertical column of characters and turns touches on it into row selections. Each row is
 * itemHeight tall, and that one value drives measuring, text placement and the mapping from touch
 * y to a row index. On touch down or move, a change of row calls selectItem, which tells the
 * listener and shows the character in a centred popup. On touch up the selection resets and
 * dismissRunnable closes the popup 800 ms later. refresh sends message 1 to the handler, which
 * calls requestLayout.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

public class BladeView extends View {
    /**
     * Row currently under the finger, or -1 when nothing is touched; it is reset on ACTION_UP.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    Character[] items;
    boolean touching = false;
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestLayout();
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    private OnItemClickListener2 listener;
    /**
     * Fixed row height of 15dp, used by onMeasure, onDraw and dispatchTouchEvent, so the drawn
     * rows match the touch rows.
     */
    private int itemHeight = KeyboardUtils.dp2px(getContext(), 15);
    private PopupWindow popupWindow;
    private TextView popupText;
    /**
     * Posted by schedulePopupDismiss; it does nothing if the popup was never created.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context) {
        super(context);
    }

    /**
     * 设置字母表的信息
     */
    public void setAlpha(Character[] items) {
        this.items = items;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, 26 characters at 15dp give 390dp, plus padding, when the parent does not
        // fix the height exactly.
        int itemSize = items == null ? 0 : (itemHeight * items.length);
        setMeasuredDimension(
                width,
                heightMode == MeasureSpec.EXACTLY ? (heightSize)
                        : (getPaddingTop() + itemSize + getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.app_text_color));
        paint.setTextSize(KeyboardUtils.dp2px(getContext(), 11));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        // Each character is centred on a point three quarters across the width.
        float x = getMeasuredWidth() * 3 / 4;

        for (int i = 0; items != null && i < items.length; i++) {
            // Row i has its baseline at (i+1)*itemHeight, so the text sits at the bottom of its
            // band.
            canvas.drawText(String.valueOf(items[i]), x, itemHeight + (i * itemHeight),
                    paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 字母表未设置时忽略触摸
        if (items == null) {
            // Consumes the event without selecting anything, so a touch before setAlpha cannot
            // index a null array.
            return true;
        }
        final int action = event.getAction();
        final float y = event.getY();

        final int old = selectedIndex;
        // y is cast before dividing, so with itemHeight 45px, y=100 gives row 2; the next line
        // clamps rows past the end to the last one and negative rows to 0.
        int index = (int) y / itemHeight;
        index = index >= items.length ? items.length - 1 : index < 0 ? 0 : index;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The listener fires only when the row changes, so moving inside one row does not
                // repeat the callback.
                if (old != index && index >= 0 && index < items.length) {
                    selectItem(index);
                    selectedIndex = index;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (old != index && index >= 0 && index < items.length) {
                    selectItem(index);
                    selectedIndex = index;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:

                touching = false;
                selectedIndex = -1;
                // The popup stays visible briefly after release instead of closing at once.
                schedulePopupDismiss();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Builds the TextView and PopupWindow on the first call only; later calls just change the text
     * and update or show the popup.
     */
    private void showPopup(int index) {
        if (popupWindow == null) {
            handler.removeCallbacks(dismissRunnable);
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(getResources().getColor(R.color.app_title_bg));
            popupText.setTextColor(Color.WHITE);
            popupText.setTextSize(30f);
            popupText.setGravity(Gravity.CENTER);
            popupWindow = new PopupWindow(popupText,
                    DeviceInfoUtil.dp2px(50.0F), DeviceInfoUtil.dp2px(50.0F));
        }

        popupText.setText(items[index] + "");
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            // The popup shows in the middle of the root view.
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void schedulePopupDismiss() {
        // The delay is 800 ms.
        handler.postDelayed(dismissRunnable, 800);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 请求重新布局
     */
    public void refresh() {
        // Message 1 is handled in dispatchMessage, which runs requestLayout on the handler's
        // looper thread.
        handler.sendEmptyMessage(1);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a listener, so no popup appears either.
     */
    private void selectItem(int i) {
        if (listener != null) {
            listener.onItemClick2(String.valueOf(items[i]));
            showPopup(i);
        }
    }

    public interface OnItemClickListener2 {
        /**
         * Receives the selected character as a one-character string.
         */
        void onItemClick2(String id);
    }

}
