/*
 * Date helpers that work in the default time zone: day differences between formatted strings,
 * parsing a day to milliseconds, and the Monday and Sunday of a week. getweekend builds on
 * getfirst by adding six days.
 */
package com.jalmerel.www.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。一周从周一开始，到周日结束。
 */
public class DateUtils {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * end 减 start 的天数；两个日期按 pattern 解析，解析失败返回 0。
     */
    public static int daysBetween(String start, String end, String pattern) {
        // A new formatter on every call keeps calls independent, since SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            long startTime = sdf.parse(start).getTime();
            long endTime = sdf.parse(end).getTime();
            // Rounding to whole days absorbs 23-hour or 25-hour days from daylight saving; the
            // result is negative when end is before start.
            return (int) Math.round((endTime - startTime) / (double) DAY);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd" 日期的毫秒数，解析失败返回 0。
     */
    public static long parseDateToTime(String date) {
        try {
            // The result is local midnight of that day.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * date 所在周的周一 0 点。
     */
    public static Date getfirst(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // 周日算作上一周的最后一天
        c.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        return c.getTime();
    }

    /**
     * time 所在周的周日 0 点。
     */
    public static Date getweekend(long time) {
        // The result is Sunday at 0:00, not the end of that day.
        return new Date(getfirst(new Date(time)).getTime() + 6 * DAY);
    }
}
