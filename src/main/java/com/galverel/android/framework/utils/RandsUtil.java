/*
 * Builds strings of random decimal digits from one shared Random; as text they keep leading zeros,
 * such as 0427.
 */
package com.galverel.android.framework.utils;

import java.util.Random;

/**
 * 随机数字串, 用作请求的code
 */
public class RandsUtil {

	private static final Random RANDOM = new Random();

	/** 4位随机数字 */
	public static String getRands() {
		return getDigits(4);
	}

	/** 6位随机数字 */
	public static String getRands_6() {
		return getDigits(6);
	}

	private static String getDigits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
