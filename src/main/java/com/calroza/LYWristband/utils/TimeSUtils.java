/*
 * Every bound starts from dayStart, which puts the millis into a Calendar in the default time zone
 * and zeroes the clock. weekStart and monthStart then step back to Monday or to day 1. End times
 * add one period and subtract 1 ms. The isThis* checks compare period starts, and the
 * friendly-time methods combine these bounds with the HH:mm and Chinese date formats.
 */
package com.calroza.LYWristband.utils;

import com.calroza.LYWristband.entity.TimeEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day / week / month bounds in the phone's time zone (weeks run Monday to Sunday; an end time is
 * the last millisecond of its period) and the date formats of the app.
 */
public class TimeSUtils {

    private static Calendar dayStart(long millis) {
        // A fresh Calendar on each call, so the helpers share no state.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar weekStart(long millis) {
        Calendar calendar = dayStart(millis);
        // Monday = 0 ... Sunday = 6
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Calendar.add rolls across month and year boundaries, so a Wednesday on the 2nd steps
        // back into the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar;
    }

    private static Calendar monthStart(long millis) {
        Calendar calendar = dayStart(millis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    public static long getThisDayStartTime(long millis) {
        return dayStart(millis).getTimeInMillis();
    }

    public static long getThisDayEndTime(long millis) {
        Calendar calendar = dayStart(millis);
        // Adding a calendar day rather than a fixed 86,400,000 ms keeps the end right on days that
        // are not 24 hours long.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getThisWeekStartTime(long millis) {
        return weekStart(millis).getTimeInMillis();
    }

    public static long getThisWeekEndTime(long millis) {
        Calendar calendar = weekStart(millis);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getLastWeekStartTime(long millis) {
        Calendar calendar = weekStart(millis);
        // Last week is the seven days before this week's Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return calendar.getTimeInMillis();
    }

    public static long getLastWeekEndTime(long millis) {
        // One millisecond before this week's Monday 00:00, which is the last instant of last
        // Sunday.
        return weekStart(millis).getTimeInMillis() - 1;
    }

    public static long getThisMonthStartTime(long millis) {
        return monthStart(millis).getTimeInMillis();
    }

    public static long getThisMonthEndTime(long millis) {
        Calendar calendar = monthStart(millis);
        // Adding a MONTH to day 1 lands on day 1 of the next month, so the end fits months of 28
        // to 31 days.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getLastMonthStartTime(long millis) {
        Calendar calendar = monthStart(millis);
        // From day 1, stepping back a month always lands on day 1 of the previous month; January
        // goes to December of the year before.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static long getLastMonthEndTime(long millis) {
        return monthStart(millis).getTimeInMillis() - 1;
    }

    /**
     * Start and end of the week (Monday to Sunday) holding millis.
     */
    public static TimeEntity getWeekTime(long millis) {
        TimeEntity entity = new TimeEntity();
        entity.setStartTime(getThisWeekStartTime(millis));
        entity.setEndTime(getThisWeekEndTime(millis));
        return entity;
    }

    public static boolean isThisYear(long millis) {
        // The current year is read before the same calendar is reused for millis.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) == year;
    }

    public static boolean isThisMonth(long millis) {
        // Equal month starts mean the same month of the same year.
        return getThisMonthStartTime(millis) == getThisMonthStartTime(System.currentTimeMillis());
    }

    public static boolean isThisWeek(long millis) {
        return getThisWeekStartTime(millis) == getThisWeekStartTime(System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd, the form of the "day" column.
     */
    public static SimpleDateFormat getYMDDateFormat() {
        // A new instance on each call, since a SimpleDateFormat keeps mutable parse state and
        // cannot be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static SimpleDateFormat getHMDateFormat() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA);
    }

    public static SimpleDateFormat getYMDHMSDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    public static SimpleDateFormat getMChineseDateFormat() {
        return new SimpleDateFormat("M月", Locale.CHINA);
    }

    public static SimpleDateFormat getMDChineseDateFormat() {
        return new SimpleDateFormat("M月d日", Locale.CHINA);
    }

    public static SimpleDateFormat getMDEChineseDateFormat() {
        // EEEE with the China locale prints the full weekday name.
        return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
    }

    public static SimpleDateFormat getYMChineseDateFormat() {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    }

    public static SimpleDateFormat getYMDChineseDateFormat() {
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    }

    public static SimpleDateFormat getYMDEChineseDateFormat() {
        return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA);
    }

    /**
     * "yyyy-MM-dd" (or "yyyy-M-d") as shown on the family-tree forms: yyyy年MM月dd日; "" when empty or not a date.
     */
    public static String formatDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return "";
        }
        try {
            // A single-digit month or day still parses and is printed zero-padded, so month 1 day
            // 5 becomes 01月05日; parse reads only from the start of the text, so trailing text
            // after a valid date is ignored.
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(getYMDDateFormat().parse(date.trim()));
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    /**
     * A wheel's date (month 1-12) as yyyy-MM-dd, the form getYMDDateFormat() parses back.
     */
    public static String formatDate(int year, int month, int day) {
        // Each field is zero-padded, so month 3 day 9 gives the -03-09 part.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * For the message overview: 刚刚, N分钟前, today HH:mm, 昨天, M月d日 this year, else yyyy年M月d日.
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        // A negative span means millis is in the future; such times skip the relative labels and
        // fall through to the date checks.
        if (span >= 0 && span < 60 * 1000L) {
            return "刚刚";
        }
        if (span >= 0 && span < 60 * 60 * 1000L) {
            // Integer division floors the minutes: a span of 150,000 ms gives 2分钟前.
            return span / (60 * 1000L) + "分钟前";
        }
        long todayStart = getThisDayStartTime(now);
        // After the first hour, anything within today's bounds shows as clock time.
        if (millis >= todayStart && millis <= getThisDayEndTime(now)) {
            return getHMDateFormat().format(millis);
        }
        // Yesterday is the 24 hours before today's midnight.
        if (millis >= todayStart - 24 * 60 * 60 * 1000L && millis < todayStart) {
            return "昨天";
        }
        return isThisYear(millis) ? getMDChineseDateFormat().format(millis) : getYMDChineseDateFormat().format(millis);
    }

    /**
     * For the messages of one person: today HH:mm, 昨天 HH:mm, M月d日 HH:mm this year, else
     * yyyy年M月d日 HH:mm.
     */
    public static String getFriendlyTimeSpanByNow2(long millis) {
        long now = System.currentTimeMillis();
        // The clock time is formatted once and appended to every branch.
        String time = getHMDateFormat().format(millis);
        long todayStart = getThisDayStartTime(now);
        if (millis >= todayStart && millis <= getThisDayEndTime(now)) {
            return time;
        }
        if (millis >= todayStart - 24 * 60 * 60 * 1000L && millis < todayStart) {
            return "昨天 " + time;
        }
        return (isThisYear(millis) ? getMDChineseDateFormat().format(millis) : getYMDChineseDateFormat().format(millis)) + " " + time;
    }
}
