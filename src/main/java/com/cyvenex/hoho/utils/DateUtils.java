/*
 * Turns millisecond timestamps and second counts into display texts, with Chinese words for
 * yesterday, week days, hours and minutes. Each call formats through a new SimpleDateFormat in the
 * default locale and time zone, so no formatter is shared between threads. Calendar fields
 * likewise come from a new Calendar for each call.
 */
package com.cyvenex.hoho.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for lists, messages and durations.
 */
public final class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from Sunday = 1 to
     * Saturday = 7.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateUtils() {
    }

    /**
     * A new formatter for each call, because SimpleDateFormat keeps internal state and is not
     * thread-safe.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** HH:mm today, "昨天 HH:mm" yesterday, MM-dd this year, else yyyy-MM-dd. */
    public static String formatTime(long time) {
        // Zero or negative times count as unset and give an empty text.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = calendar(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Compares day-of-year numbers only when both times fall in the same year. Example:
            // then on day 100 and now on day 101 gives 1, which selects the yesterday form.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format("HH:mm", time);
            }
            if (days == 1) {
                return "昨天 " + format("HH:mm", time);
            }
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /** Two messages less than five minutes apart share one time header. */
    public static boolean isCloseInTime(long time, long otherTime) {
        // 300000 ms is five minutes. The absolute difference makes the order of the two arguments
        // irrelevant.
        return Math.abs(otherTime - time) < 300000L;
    }

    public static String formatMessageTime(long time) {
        return formatTime(time);
    }

    public static String formatJoinTime(long time) {
        return formatDate(time);
    }

    /** yyyy-MM-dd */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** yyyyMMdd HH:mm:ss */
    public static String formatTimestamp(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        // Negative input is clamped to zero. Example: 3725 s reaches an hour and gives 1:02:05;
        // 125 s gives 2:05.
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    /** Seconds as "1小时20分钟" style text. */
    public static String formatDurationText(long seconds) {
        // Leftover seconds are dropped. Example: 4800 s is 80 minutes and gives 1小时20分钟; 7200 s
        // gives 2小时 with no minute part; 59 s gives 0分钟.
        long minutes = Math.max(0, seconds) / 60;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
        }
        return minutes + "分钟";
    }

    public static int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonth(long time) {
        // Calendar months are zero-based, hence the +1.
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    public static String getWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** current as a percentage of total. */
    public static int calculateProgress(long current, long total) {
        // Multiplies before dividing so integer division keeps the percentage. Example: 250 of
        // 1000 gives 25. A total of zero or less returns 0 instead of dividing by zero.
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }
}
