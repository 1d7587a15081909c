// Stand-in for calendarselector's SegmentSelectListener: told when a span of days is chosen; the hooks may refuse a choice.
package com.tubb.calendarselector.library;

public abstract class SegmentSelectListener {

    public abstract void onSegmentSelect(FullDay startDay, FullDay endDay);

    public boolean onInterceptSelect(FullDay selectingDay) {
        return false;
    }

    public boolean onInterceptSelect(FullDay startDay, FullDay endDay) {
        return false;
    }

    public void selectedSameDay(FullDay sameDay) {
    }
}
