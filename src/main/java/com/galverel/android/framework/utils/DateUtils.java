/*
 * Formats the current local time as a fourteen-digit 24-hour stamp, year first.
 */
package com.galverel.android.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {

	/** 当前时间, 如 20150101120000 */
	public static String getCurrentTimes() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
