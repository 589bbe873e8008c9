/*
 * Parses server time strings, re-renders them in shorter display formats, and computes distances
 * in days, hours and minutes from now. Every parse goes through parse, which returns null for
 * blank or unparseable text. Each caller then picks its own fallback: the original text, 0, "" or
 * false. A new SimpleDateFormat is created on every call, so no formatter is shared between
 * threads.
 */
package com.ralvelix.volunteercenter.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理工具类，服务器下发的时间格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class TimeUtil {

	/** 服务器时间格式 */
	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;
	private static final long ONE_HOUR = 60L * 60 * 1000;
	private static final long ONE_MINUTE = 60L * 1000;

	/**
	 * 毫秒时间格式化为 "yyyy-MM-dd HH:mm:ss.SSS"，用于日志
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 善事列表的时间，"2014-10-01 09:30:00" 显示为 "2014-10-01 09:30"
	 */
	public static String formatTime(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 日期部分，"2014-10-01 09:30:00" 返回 "2014-10-01"
	 */
	public static String getStrDate(String time) {
		return reformat(time, "yyyy-MM-dd");
	}

	/**
	 * 时间部分，"2014-10-01 09:30:00" 返回 "09:30"
	 */
	public static String getStrTime(String time) {
		return reformat(time, "HH:mm");
	}

	/**
	 * 从今天到 time 所在日期相差的天数（按自然日计，已过去为负数），无法解析时返回 0
	 */
	public static int diffDay(String time) {
		// Both the time and today are cut to local midnight before subtracting. So 23:00 today
		// against 00:10 tomorrow counts as 1 day, and a 23-hour day gives 0.958, which rounds to
		// 1.
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return 0;
		}
		// 四舍五入，避免夏令时切换日少一小时导致少算一天
		return (int) Math.round((startOfDay(date) - startOfDay(new Date())) / (double) ONE_DAY);
	}

	/**
	 * 距 time 的剩余时间：不在今天显示 "N天"，今天内显示 "N小时" 或 "N分钟"，无法解析时返回 ""
	 */
	public static String diffDayNew(String time) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return "";
		}
		int days = diffDay(time);
		// Past dates and today both fall through to the hour and minute branch, with the remaining
		// time clamped at 0. So 2 h 30 min left gives "2小时", 45 min gives "45分钟", and a time
		// already passed gives "0分钟".
		if (days > 0) {
			return days + "天";
		}
		long left = Math.max(date.getTime() - System.currentTimeMillis(), 0);
		if (left >= ONE_HOUR) {
			return left / ONE_HOUR + "小时";
		}
		return left / ONE_MINUTE + "分钟";
	}

	/**
	 * 月日，"2014-10-01 09:30:00" 返回 "10月01日"
	 */
	public static String formatMonthDate(String time) {
		return reformat(time, "MM月dd日");
	}

	/**
	 * 月日及时分，"2014-10-01 09:30:00" 返回 "10-01 09:30"
	 */
	public static String formatMonthDate2(String time) {
		return reformat(time, "MM-dd HH:mm");
	}

	/**
	 * date 按 format 精度不早于当前时间（即大于等于当前日期）时返回 true，无法解析时返回 false
	 */
	public static boolean isDateAfterCurDate(String date, String format) {
		Date d = parse(date, format);
		// 当前时间按同一格式截断，只含日期的格式下今天也算
		Date now = parse(new SimpleDateFormat(format, Locale.CHINA).format(new Date()), format);
		// With "yyyy-MM-dd" at 15:00, now becomes today 00:00, so today's date is not before it
		// and the result is true; an unparseable date gives false.
		return d != null && !d.before(now);
	}

	/**
	 * date1 晚于 date2 时返回 true，任一无法解析时返回 false
	 */
	public static boolean isDate1AfterDate2(String date1, String date2, String format) {
		Date d1 = parse(date1, format);
		Date d2 = parse(date2, format);
		return d1 != null && d2 != null && d1.after(d2);
	}

	/**
	 * 按服务器格式解析后以 format 输出，无法解析时原样返回
	 */
	private static String reformat(String time, String format) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			// A null time gives "". Any other unparseable text, such as a date with no time part,
			// is returned as it came.
			return time == null ? "" : time;
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	private static Date parse(String time, String format) {
		if (StringUtil.isEmpty(time)) {
			return null;
		}
		try {
			// parse(String) reads from the start of the text and ignores anything after it, so
			// extra characters following a valid time still parse.
			return new SimpleDateFormat(format, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static long startOfDay(Date date) {
		// Uses the default time zone, the same one the formatters use.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
