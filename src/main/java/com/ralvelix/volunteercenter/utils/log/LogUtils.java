package com.ralvelix.volunteercenter.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.ralvelix.volunteercenter.config.ConfigVolunteerCenter;
import com.ralvelix.volunteercenter.utils.FileUtil;

public final class LogUtils {
	/**
	 * log 的标签前缀
	 */
	private static final String LOG_PREFIX = "qianxun_";
	/**
	 * log 的前缀长度
	 */
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
	/**
	 * log 标签的最大长度
	 */
	private static final int MAX_LOG_TAG_LENGTH = 23;

	/**
	 * Debug 级别 log,使用默认的 log 标签
	 * 
	 * @param msg
	 *            log 信息
	 */
	public static void d(final String msg) {
		// Every method here is gated on the debug flag, so nothing is logged or written to file in
		// non-debug builds.
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.d(LOG_PREFIX, msg);
	}

	/**
	 * Debug 级别 log,使用指定的 log 标签
	 */
	public static void d(final String tag, final String msg) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			if (msg != null)
				Log.d(tag, msg);
	}

	/**
	 * 输出 Debug 级别 log
	 * 
	 * @param tag
	 *            log 标签
	 * @param msg
	 *            log 信息
	 * @param tr
	 *            throwable
	 */
	public static void d(final String tag, final String msg,
			final Throwable tr) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.d(tag, msg, tr);
	}

	/**
	 * 输出 error 级别的调试信息
	 * 
	 * @param cls
	 *            类
	 * @param tr
	 *            throwable
	 */
	public static void e(final Class<?> cls, final Throwable tr) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.e(makeLogTag(cls), "", tr);
	}

	/**
	 * error 级别的调试信息
	 */
	public static void e(final String msg) {
		e(LOG_PREFIX, msg);
	}

	/**
	 * error 级别的调试信息
	 * 
	 * @param tag
	 * @param err
	 */
	public static void e(final String tag, final String err) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			if (!TextUtils.isEmpty(err))
				Log.e(tag, err);
	}

	/**
	 * 在 debug 模式下输出 异常 e
	 * 
	 * @param tag
	 * @param err
	 * @param throwable
	 */
	public static void e(final String tag, final String err,
			final Throwable throwable) {
		if (ConfigVolunteerCenter.getInstance().isDebug()) {
			Log.e(tag, err, throwable);
		}
	}

	/**
	 * 在 debug 模式下输出 异常 e
	 * 
	 * @param throwable
	 */
	public static void e(final Throwable throwable) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.e(LOG_PREFIX, "", throwable);
	}

	/**
	 * log 信息
	 * 
	 * @param msg
	 */
	public static void i(final String msg) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.i(LOG_PREFIX, msg);
	}

	/**
	 * 输出 info 级别的调试信息
	 * 
	 * @param tag
	 * @param info
	 */
	public static void i(final String tag, final String info) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.i(tag, info);
	}

	/**
	 * 输出 warn 级别的 log,标签为对象的类名
	 * 
	 * @param object
	 * @param tr
	 */
	public static void jw(final Object object, final Throwable tr) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.w(getPureClassName(object), "", filterThrowable(tr));
	}

	/**
	 * Log 异常
	 * 
	 * @param ex
	 */
	public static void logException(final Throwable ex) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.e("", "", ex);
	}

	/**
	 * 把指定文字写入到文件 path 中
	 * 
	 * @param msg
	 *            输出的字符串
	 * @param path
	 *            文件路径
	 */
	public static void logToFile(final String msg, final String path) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			FileUtil.writeStringToFile(msg, path);
	}

	/**
	 * 生成log信息标签
	 * 
	 * @param cls
	 * @return log信息的标签文字
	 */
	public static String makeLogTag(final Class<?> cls) {
		return makeLogTag(cls.getSimpleName());
	}

	/**
	 * 生成 log 信息标签
	 * 
	 * @param str
	 * @return log信息的标签文字
	 */
	public static String makeLogTag(final String str) {
		// Android tags are capped at 23 characters and the prefix takes 8, so names of up to 15
		// keep their full form. Longer names are cut to 14, giving a 22-character tag: a
		// 20-character class name becomes "qianxun_" plus its first 14 characters. A null string
		// throws.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH)
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH
					- LOG_PREFIX_LENGTH - 1);
		return LOG_PREFIX + str;
	}

	/**
	 * Warn 模式
	 * 
	 * @param msg
	 */
	public static void w(final String msg) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.w(LOG_PREFIX, msg);
	}

	/**
	 * Warn 模式,用指定 tag
	 * 
	 * @param tag
	 *            log 标签
	 * @param msg
	 *            log信息文字
	 */
	public static void w(final String tag, final String msg) {
		if (ConfigVolunteerCenter.getInstance().isDebug())
			Log.w(tag, msg);
	}

	/**
	 * 只保留堆栈的第一帧
	 * 
	 * @param tr
	 * @return 仅仅输出为{@link Throwable#getStackTrace()}[0]中的信息
	 */
	private static Throwable filterThrowable(final Throwable tr) {
		// This replaces the caller's own stack trace for good, so any later use of tr sees only
		// the top frame. tr needs at least one frame, or ste[0] throws.
		final StackTraceElement[] ste = tr.getStackTrace();
		tr.setStackTrace(new StackTraceElement[] { ste[0] });
		return tr;
	}

	/**
	 * 只返回类名
	 * 
	 * @param object
	 * @return 去除包名的类名
	 */
	private static String getPureClassName(final Object object) {
		String name = object.getClass().getName();
		// A String passed as the object is used as the tag itself, not its class name.
		if ("java.lang.String".equals(name))
			name = object.toString();
		else {
			final int idx = name.lastIndexOf('.');
			// idx > 0 keeps a name with no package whole. Nested classes keep the "Outer$Inner"
			// form.
			if (idx > 0)
				name = name.substring(idx + 1);
		}
		return name;
	}
}
