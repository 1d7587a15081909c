// Stand-in for calendarselector's SCMonth: one month of the calendar and its selected days.
package com.tubb.calendarselector.library;

import java.util.ArrayList;
import java.util.List;

public class SCMonth {

    private final int year;
    private final int month;
    private final int firstDayOfWeek;
    private final List<FullDay> selectedDays = new ArrayList<>();

    public SCMonth(int year, int month, int firstDayOfWeek) {
        this.year = year;
        this.month = month;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** 1 = Sunday ... 7 = Saturday, as java.util.Calendar counts. */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public List<FullDay> getSelectedDays() {
        return selectedDays;
    }

    public void addSelectedDay(FullDay day) {
        if (!selectedDays.contains(day)) {
            selectedDays.add(day);
        }
    }
}
