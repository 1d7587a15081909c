// Stand-in for calendarselector's SCDateUtils: month arithmetic.
package com.tubb.calendarselector.library;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SCDateUtils {

    /** The months from startYear-startMonth to endYear-endMonth, both included. */
    public static List<SCMonth> generateMonths(int startYear, int startMonth, int endYear, int endMonth, int firstDayOfWeek) {
        List<SCMonth> months = new ArrayList<>();
        int y = startYear;
        int m = startMonth;
        while (y < endYear || (y == endYear && m <= endMonth)) {
            months.add(new SCMonth(y, m, firstDayOfWeek));
            m++;
            if (m > 12) {
                m = 1;
                y++;
            }
        }
        return months;
    }

    public static int getDayCountOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Day of week of the 1st of the month, 1 = Sunday ... 7 = Saturday. */
    public static int getDayOfWeekOfFirstDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
