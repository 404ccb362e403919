/*
 * Integer division drops partial days: 36 hours gives 1, minus 36 hours gives -1.
 */
package com.galverel.android.framework.utils;

/**
 * 时间计算
 */
public class TimeUtil {

	/** 两个毫秒时间相差的整天数 */
	public static long dateDiff(long endTime, long startTime) {
		return (endTime - startTime) / (24L * 60 * 60 * 1000);
	}
}
