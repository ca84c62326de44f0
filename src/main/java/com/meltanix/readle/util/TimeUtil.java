/*
 * Formats second-based timestamps with a pattern in the device locale, and reads the current time
 * in seconds.
 */
package com.meltanix.readle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * 秒级时间戳格式化，pattern为null时用默认格式
	 */
	public static String getFormatDate(String pattern, long seconds) {
		SimpleDateFormat format = new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.getDefault());
		// Seconds are multiplied by 1000 to give the milliseconds Date expects. For example, 90
		// becomes 90000 ms, shown in the default time zone.
		return format.format(new Date(seconds * 1000));
	}

	/**
	 * 当前时间，单位秒
	 */
	public static long getTimestampSec() {
		return System.currentTimeMillis() / 1000;
	}
}
