/*
 * Static date and time helpers working on java.util.Date, Calendar and epoch milliseconds in the
 * device's default time zone. Several methods cut a time down to local midnight with the
 * deprecated Date(year, month, day) constructor and then count in whole-day millisecond units
 * (DAY). The other methods format durations: minutesBetweenMsg builds a day, hour and minute
 * phrase from unit words the caller supplies, and formatDuringHMS builds an hh:mm:ss string.
 */
package com.jalmerel.www.tool.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtils {

	public final static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat formatDay = new SimpleDateFormat(
			"yyyy-MM-dd");
	public final static long MINUTE = 60 * 1000;
	public final static long HOUR = 60 * 60 * 1000;
	public final static long DAY = 24 * 60 * 60 * 1000;

	/**
	 * 获取两个日期间相差的天数
	 */
	public static int daysBetween(Date nowDate, Date oldDate) {
		// Both dates are cut to local midnight first, so the time of day is ignored. Two midnights
		// one calendar day apart give 1, and a later oldDate gives a negative result.
		Date d1 = new Date(nowDate.getYear(), nowDate.getMonth(),
				nowDate.getDate());
		Date d2 = new Date(oldDate.getYear(), oldDate.getMonth(),
				oldDate.getDate());

		return (int) ((d1.getTime() / DAY) - (d2.getTime() / DAY));
	}

	public static long dayMillSecond() {
		Calendar c = Calendar.getInstance();
		// Gives midnight at the start of today in the default time zone.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long currMillis = c.getTimeInMillis();

		return currMillis;
	}

	@SuppressWarnings("deprecation")
	public static long dayMillSecond(Date date) {
		Date d1 = new Date(date.getYear(), date.getMonth(), date.getDate());

		return d1.getTime();
	}

	@SuppressWarnings("deprecation")
	public static long dayMaxMillSecond(Date date) {
		// Gives the last millisecond of the same local day: midnight plus DAY minus 1.
		Date d1 = new Date(TimeUtils.dayMillSecond(date) + DAY - 1);
		return d1.getTime();
	}

	public static Date addMinute(Date date, int minute) {
		Date result = new Date(date.getTime() + minute * 60 * 1000);
		return result;
	}

	/**
	 * 获取两个日期相差的分钟数
	 */
	public static int minutesBetween(Date now, Date old) {
		int result = 0;
		// Integer division drops the partial minute toward zero, so times 119 seconds apart give
		// 1.
		result = (int) ((now.getTime() - old.getTime()) / (60 * 1000));
		return result;
	}

	/**
	 * 计算两个日期相差天分钟数
	 * 
	 * @param day
	 *            天的单位
	 * @param hour
	 *            小时的单位
	 * @param min
	 *            分钟的单位
	 */
	public static String minutesBetweenMsg(Date now, Date old, String day,
			String hour, String min) {
		// A null date becomes the current time, so two nulls return just 0 followed by the minute
		// unit.
		if (now == null) {
			now = new Date();
		}
		if (old == null) {
			old = new Date();
		}
		long bt = now.getTime() - old.getTime();
		// These local constants shadow the class fields, which is why the divisors are written as
		// TimeUtils.DAY and so on. Example: bt of 90,061,000 ms gives DAY 1, HOUR 1 and MIN 1, and
		// the leftover second is dropped.
		final int DAY = (int) (bt / TimeUtils.DAY);
		final int HOUR = (int) (bt % TimeUtils.DAY / TimeUtils.HOUR);
		final int MIN = (int) (bt % TimeUtils.DAY
				% TimeUtils.HOUR / TimeUtils.MINUTE);
		StringBuffer sb = new StringBuffer();
		// Leading zero units are left out, but once days appear, hours and minutes are always
		// written, even when they are zero.
		if (DAY != 0) {
			sb.append(DAY + day).append(HOUR + hour).append(MIN + min);
		} else if (HOUR != 0) {
			sb.append(HOUR + hour).append(MIN + min);
		} else {
			sb.append(MIN + min);
		}
		return sb.toString();
	}

	public static int getAge(int year) {

		Calendar calendar = Calendar.getInstance();

		int systemYear = calendar.get(Calendar.YEAR);

		// Only the years are subtracted, so the result ignores whether the birthday has passed yet
		// this year.
		return systemYear - year;
	}

	public static Date addDay(Date date, int day) {
		return new Date(date.getTime() + day * DAY);
	}

	/**
	 * 获取当前时间的n天后时间
	 * 
	 * @param nowTime
	 *            当前时间的毫秒数
	 * @param day
	 *            加减天数
	 */
	public static final long plusDay(long nowTime, int day) {
		return plusDay(nowTime, day, true);
	}

	/**
	 * 获取当前时间的n天后时间
	 * 
	 * @param isEnd
	 *            true 获取当天的23:59，false获取当天的00:00
	 */
	public static final long plusDay(long nowTime, int day, boolean isEnd) {
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(nowTime);
		c.add(Calendar.DATE, day);// 当前时间的n天后时间
		// isEnd true gives 23:59:00.000 of the target day, not its last millisecond; false gives
		// 00:00:00.000.
		c.set(Calendar.HOUR_OF_DAY, isEnd ? 23 : 0);
		c.set(Calendar.MINUTE, isEnd ? 59 : 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Example: 3725 gives h=1 and temp=125, so d=2 and s=5, and the result is "01:02:05". An input
	 * of 125 takes the else branch and gives "00:02:05".
	 */
	public static String formatDuringHMS(int second) {

		int h = 0;
		int d = 0;
		int s = 0;
		int temp = second % 3600;

		if (second >= 3600) {
			h = second / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					d = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else {
					s = temp;
				}
			}
		} else {
			d = second / 60;
			if (second % 60 != 0) {
				s = second % 60;
			}
		}
		// cover pads values below 10 with one zero; 100 hours or more are printed in full.
		return cover(h) + ":" + cover(d) + ":" + cover(s);
	}

	public static int formatDuringM(int second) {
		// Returns the seconds left over after whole minutes, so 125 gives 5.
		int m = second % 60;
		return m;
	}

	private static String cover(int l) {
		return l > 9 ? String.valueOf(l) : "0" + l;
	}
}
