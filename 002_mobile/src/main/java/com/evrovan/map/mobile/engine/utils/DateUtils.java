/*
 * Formats a millisecond timestamp as "yyyy-MM-dd HH:mm:ss" text in the default time zone, using
 * one formatter shared by all callers.
 */
package com.evrovan.map.mobile.engine.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	static DateFormat simpleDataFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String formatChineseDate(long mills) {
		return simpleDataFormater.format(new Date(mills));
	}
}
