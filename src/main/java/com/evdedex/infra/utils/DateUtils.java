package com.evdedex.infra.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtils {

    /**
     * @return today's 23:59:59.999, local time, in epoch ms
     */
    public static long getEndOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(long time) {
        return isSameDay(Calendar.getInstance(), time);
    }

    public static boolean isTomorrow(long time) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(tomorrow, time);
    }

    private static boolean isSameDay(Calendar day, long time) {
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Formats the time with the pattern, or with the DateFormat style when the pattern is empty;
     * in the given time zone when its id is not empty.
     */
    public static String getFormattedTime(String pattern, int dateFormatStyle, long time, String timeZoneId) {
        DateFormat format = TextUtils.isEmpty(pattern) ? DateFormat.getTimeInstance(dateFormatStyle) : new SimpleDateFormat(pattern);
        if (!TextUtils.isEmpty(timeZoneId)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(time);
    }

    /**
     * Formats the date with the pattern, or with the DateFormat style when the pattern is empty.
     */
    public static String getFormattedDate(String pattern, int dateFormatStyle, long time) {
        DateFormat format = TextUtils.isEmpty(pattern) ? DateFormat.getDateInstance(dateFormatStyle) : new SimpleDateFormat(pattern);
        return format.format(time);
    }
}
