// Stand-in for calendarselector's MonthView: draws a month as a 7-column grid of days, marks the selected ones and reports taps.
package com.tubb.calendarselector.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MonthView extends View {

    public interface OnMonthDayClickListener {
        void onMonthDayClick(FullDay day);
    }

    private static final int COLUMNS = 7;

    private SCMonth mMonth;
    private OnMonthDayClickListener mListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.rgb(0x33, 0xcc, 0xff));
    }

    public void setSCMonth(SCMonth month) {
        mMonth = month;
        requestLayout();
        invalidate();
    }

    public SCMonth getSCMonth() {
        return mMonth;
    }

    public void setMonthDayClickListener(OnMonthDayClickListener listener) {
        mListener = listener;
    }

    public void clearSelectedDays() {
        if (mMonth != null) {
            mMonth.getSelectedDays().clear();
            invalidate();
        }
    }

    private int leadingBlanks() {
        int first = SCDateUtils.getDayOfWeekOfFirstDay(mMonth.getYear(), mMonth.getMonth());
        int start = mMonth.getFirstDayOfWeek() < 1 ? 1 : mMonth.getFirstDayOfWeek();
        return (first - start + COLUMNS) % COLUMNS;
    }

    private int rows() {
        if (mMonth == null) {
            return 6;
        }
        int cells = leadingBlanks() + SCDateUtils.getDayCountOfMonth(mMonth.getYear(), mMonth.getMonth());
        return (cells + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width / COLUMNS;
        setMeasuredDimension(width, resolveSize(cell * rows(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMonth == null) {
            return;
        }
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) rows();
        int blanks = leadingBlanks();
        int days = SCDateUtils.getDayCountOfMonth(mMonth.getYear(), mMonth.getMonth());
        for (int d = 1; d <= days; d++) {
            int index = blanks + d - 1;
            float cx = (index % COLUMNS + 0.5f) * cellW;
            float cy = (index / COLUMNS + 0.5f) * cellH;
            boolean selected = mMonth.getSelectedDays().contains(new FullDay(mMonth.getYear(), mMonth.getMonth(), d));
            if (selected) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.2f, mSelectedPaint);
            }
            mTextPaint.setColor(selected ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mMonth != null && mListener != null) {
            int col = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) rows()));
            int day = row * COLUMNS + col - leadingBlanks() + 1;
            if (col < COLUMNS && day >= 1 && day <= SCDateUtils.getDayCountOfMonth(mMonth.getYear(), mMonth.getMonth())) {
                mListener.onMonthDayClick(new FullDay(mMonth.getYear(), mMonth.getMonth(), day));
            }
        }
        return true;
    }
}
