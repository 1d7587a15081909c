// Stand-in for calendarselector's FullDay: one calendar day (year, month 1-12, day of month).
package com.tubb.calendarselector.library;

public class FullDay implements Comparable<FullDay> {

    private final int year;
    private final int month;
    private final int day;

    public FullDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public int compareTo(FullDay o) {
        return Integer.compare(year * 10000 + month * 100 + day, o.year * 10000 + o.month * 100 + o.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FullDay && compareTo((FullDay) o) == 0;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        return "FullDay{year=" + year + ", month=" + month + ", day=" + day + "}";
    }
}
