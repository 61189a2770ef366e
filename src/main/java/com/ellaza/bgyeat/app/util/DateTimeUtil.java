/*
 * Formats the current moment in the device's locale. A new SimpleDateFormat is made per call
 * because that class is not thread-safe.
 */
package com.ellaza.bgyeat.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

	/**
	 * 当前时间，如 2015-06-01 12:30:00
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
