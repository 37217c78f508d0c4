package com.iflytek.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
	/**
	 * 用于存储当前时间
	 */
	static Calendar calendar = Calendar.getInstance();

	/**
	 * 按指定的格式返回当前时间
	 * 
	 * <pre>
	 * 常用的几种格式
	 * 日期格式：yyyy-MM-dd
	 * 时间格式: yyyy-MM-dd HH:mm:ss
	 * 时间格式: yyyy-MM-dd HH:mm
	 * </pre>
	 * 
	 * @param pattern
	 */
	public static String formatNow(String pattern) {
		return formatTime(pattern, System.currentTimeMillis());
	}

	/**
	 * 获取当前系统时间
	 * 
	 * <pre>
	 * yyyy-MM-dd HH:mm:ss
	 * </pre>
	 */
	public static String getNowDateTime() {
		return formatNow("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获取当前系统时间
	 * 
	 * <pre>
	 * 
	 * yyyy-MM-dd HH:mm
	 * </pre>
	 */
	public static String getNowDateMinute() {
		return formatNow("yyyy-MM-dd HH:mm");
	}

	/**
	 * 根据给定的时间返回给定格式的时间字符串
	 * 
	 * <pre>
	 * 常用的几种格式
	 * 日期格式：yyyy-MM-dd
	 * 时间格式: yyyy-MM-dd HH:mm:ss
	 * 时间格式: yyyy-MM-dd HH:mm
	 * 时间格式: HH:mm:ss
	 * </pre>
	 * 
	 * @param pattern
	 *            给定格式
	 * @param millis
	 *            时间毫秒数
	 * @return 给定格式的时间字符串
	 */
	public static String formatTime(String pattern, long millis) {
		// SimpleDateFormat is not thread-safe, so each call makes its own. It uses the default
		// locale and time zone.
		DateFormat sdf = new SimpleDateFormat(pattern);
		Date date = new Date(millis);
		return sdf.format(date);
	}

	/**
	 * 判断两时间的先后顺序
	 * 
	 * <pre>
	 * isBefore("yyyy-MM-dd HH:mm:ss", "2012-04-11 11:19:00", "2012-04-11 17:19:00")
	 * 结果为：true
	 * isBefore("yyyy-MM-dd HH:mm:ss", "2012-04-11 11:19:00", "2012-04-11 11:18:00")
	 * 结果为：false
	 * </pre>
	 * 
	 * @param pattern
	 *            时间格式
	 * @param x
	 *            第一个时间
	 * @param y
	 *            第二个时间
	 * @return 如果x在y前返回true，否则返回false
	 */
	public static boolean isBefore(String pattern, String x, String y) {
		// Equal times or a parse failure return false.
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date dateOne = sdf.parse(x);
			Date dateTwo = sdf.parse(y);
			if (dateOne.before(dateTwo)) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析格式时间到分钟
	 * 
	 * @param pattern
	 * @param str
	 */
	public static long parseToMinutes(String pattern, String str) {
		DateFormat sdf = new SimpleDateFormat(pattern);
		long l = 0;
		try {
			// A failed parse leaves 0, so minutesSince then returns minutes since the epoch.
			l = sdf.parse(str).getTime() / 1000 / 60;
		} catch (ParseException e) {

		}
		return l;
	}

	/**
	 * 判断给定时间是否在某一时间段内
	 * 
	 * @param start
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param currentTime
	 * @param pattern
	 *            时间格式
	 * @return 如果存在该时间段返回true，否则返回false
	 * @throws ParseException
	 */
	public static boolean isBetween(String start, String end,
			String currentTime, String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date dateStart = sdf.parse(start);
		Date dateEnd = sdf.parse(end);
		Date cur = sdf.parse(currentTime);
		// Both bounds are exclusive, so a time equal to start or end is outside.
		return cur.after(dateStart) && cur.before(dateEnd);
	}

	/**
	 * 判断现在的时间是否在给定的区间内，是的话返回true
	 * 
	 * @param start
	 *            起始时间
	 * @param end
	 *            结束时间
	 * @throws ParseException
	 */
	public static boolean isNowBetween(String start, String end, String pattern)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date dateStart = sdf.parse(start);
		Date dateEnd = sdf.parse(end);
		// Now is formatted and reparsed, so it is cut to the pattern's precision. With "HH:mm",
		// all three values fall on the epoch date and only the time of day is compared.
		String currentTime = formatNow(pattern);
		Date cur = sdf.parse(currentTime);
		return cur.after(dateStart) && cur.before(dateEnd);
	}

	/**
	 * 判断第一个时间在第二个时间之后
	 * 
	 * @param firstTime
	 *            第一个时间
	 * @param secondTime
	 *            第二个时间
	 * @param pattern
	 *            时间格式
	 * @return 如果第一个时间在第二个时间后返回true，否则返回false
	 * @throws ParseException
	 */
	public static boolean isAfter(String firstTime, String secondTime,
			String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date first = sdf.parse(firstTime);
		Date second = sdf.parse(secondTime);
		return first.after(second);
	}

	/**
	 * 判断现在的时间在给定的时间之后
	 * 
	 * @param givenTime
	 * @throws ParseException
	 */
	public static boolean isNowAfter(String givenTime, String pattern)
			throws ParseException {
		// Equality at the pattern's precision returns false.
		String now = formatNow(pattern);
		return isAfter(now, givenTime, pattern);
	}

	/**
	 * 计算从给定时间到现在经过的分钟数
	 * 
	 * @param pattern
	 * @param startTime
	 */
	public static long minutesSince(String pattern, String startTime) {
		// Both values are truncated to whole minutes before subtracting.
		return System.currentTimeMillis() / 1000 / 60
				- parseToMinutes(pattern, startTime);
	}

	/**
	 * 日期时间转为年月日(年)，解析失败返回0
	 */
	public static int getYear2(String pattern, String dateTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d = sdf.parse(dateTimeStr);
			// Date.getYear counts from 1900.
			return d.getYear() + 1900;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 日期时间转为年月日(月)，解析失败返回0
	 */
	public static int getMonth2(String pattern, String dateTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d = sdf.parse(dateTimeStr);
			// Date.getMonth is zero-based, so one is added.
			return d.getMonth() + 1;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 日期时间转为年月日(日)，解析失败返回0
	 */
	public static int getDay(String pattern, String dateTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d = sdf.parse(dateTimeStr);
			// The day of month is one-based, so a result of 0 only means failure.
			return d.getDate();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 得到中文的日期时间，解析失败时返回原字符串
	 * 
	 * @param pattern
	 * @param datetime
	 */
	public static String formatChineseDate(String pattern, String datetime) {
		// Null input returns null. If any of the three parses fails, the original string comes
		// back.
		String result = null;
		if (pattern != null && datetime != null) {
			result = datetime;
			int year = getYear2(pattern, datetime);
			int month = getMonth2(pattern, datetime);
			int day = getDay(pattern, datetime);
			if (year != 0 && month != 0 && day != 0) {
				// Month and day are not zero-padded, so month 4 prints as "4月".
				result = year + "年" + month + "月" + day + "日";
			}
		}
		return result;
	}

}
