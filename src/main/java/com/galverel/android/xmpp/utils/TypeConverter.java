/*
 * Two helpers: formatting a date with a pattern given on each call, and replacing a null or empty
 * string.
 */
package com.galverel.android.xmpp.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TypeConverter {

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * value为空时返回defaultValue
	 */
	public static String nullStringDefaultValue(String value, String defaultValue) {
		// TextUtils.isEmpty is true for null and "", so ("", "x") gives "x", while " " is kept.
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}
}
