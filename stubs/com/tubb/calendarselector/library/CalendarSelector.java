// Stand-in for calendarselector's CalendarSelector: in SEGMENT mode the first tapped day and the second one span a selection over the months.
package com.tubb.calendarselector.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class CalendarSelector {

    public static final int INTERVAL = 0;
    public static final int SEGMENT = 1;

    private final List<SCMonth> mMonths;
    private final int mMode;
    private SegmentSelectListener mListener;
    private FullDay mStart;
    private FullDay mEnd;

    public CalendarSelector(List<SCMonth> months, int mode) {
        mMonths = months;
        mMode = mode;
    }

    public void setSegmentSelectListener(SegmentSelectListener listener) {
        mListener = listener;
    }

    public void bind(final ViewGroup container, final MonthView monthView, int position) {
        monthView.setMonthDayClickListener(new MonthView.OnMonthDayClickListener() {
            @Override
            public void onMonthDayClick(FullDay day) {
                select(container, day);
            }
        });
    }

    /** Marks the days from start to end as selected. */
    public void addSelectedSegment(FullDay start, FullDay end) {
        mStart = start;
        mEnd = end;
        markRange(start, end);
    }

    private void select(ViewGroup container, FullDay day) {
        if (mMode != SEGMENT || mListener == null || mListener.onInterceptSelect(day)) {
            return;
        }
        if (mStart == null || mEnd != null) {
            clearAll();
            mStart = day;
            mEnd = null;
            markRange(day, day);
        } else if (mStart.equals(day)) {
            mListener.selectedSameDay(day);
            clearAll();
            mStart = null;
        } else {
            FullDay a = mStart.compareTo(day) < 0 ? mStart : day;
            FullDay b = a == mStart ? day : mStart;
            if (mListener.onInterceptSelect(a, b)) {
                return;
            }
            mStart = a;
            mEnd = b;
            markRange(a, b);
            mListener.onSegmentSelect(a, b);
        }
        if (container instanceof RecyclerView && ((RecyclerView) container).getAdapter() != null) {
            ((RecyclerView) container).getAdapter().notifyDataSetChanged();
        } else {
            container.invalidate();
        }
    }

    private void clearAll() {
        for (SCMonth m : mMonths) {
            m.getSelectedDays().clear();
        }
    }

    private void markRange(FullDay start, FullDay end) {
        for (SCMonth m : mMonths) {
            int days = SCDateUtils.getDayCountOfMonth(m.getYear(), m.getMonth());
            for (int d = 1; d <= days; d++) {
                FullDay day = new FullDay(m.getYear(), m.getMonth(), d);
                if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                    m.addSelectedDay(day);
                }
            }
        }
    }
}
