/*
 * Converts between Date values and strings, either in the fixed "yyyy-MM-dd HH:mm:ss" form or in a
 * given pattern, using the default locale and time zone. It also answers day-level questions about
 * a time string, such as whether it falls today, its day of month and its month name.
 */
package cn.elnora.hbzw.szhr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        return date2String(new Date(), PATTERN);
    }

    public static Date string2Date(String time) {
        try {
            // A new formatter is built on each call, so no instance is shared. A parse failure
            // prints the trace and returns null, which isToday checks before formatting.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isToday(String time) {
        Date date = string2Date(time);
        // Both sides are cut to "yyyy-MM-dd" before comparing, so only the calendar day counts:
        // "2024-03-05 23:59:59" matches any current time on that day.
        return date != null && date2String(date, "yyyy-MM-dd").equals(date2String(new Date(), "yyyy-MM-dd"));
    }

    public static String getDay(Date date) {
        return date2String(date, "dd");
    }

    public static String convertMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January gives index 0 and December gives index 11,
        // which covers all twelve entries.
        return MONTHS[calendar.get(Calendar.MONTH)];
    }
}
