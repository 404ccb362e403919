/*
 * Device and phone-number helpers; getUA ignores its context and returns the model name.
 */
package com.galverel.android.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机相关信息
 */
public class PhoneUtil {

	/**
	 * 设备标识 (系统不再给应用IMEI, 用ANDROID_ID代替; 没有时为"0")
	 */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "0" : id;
	}

	/** 机型 */
	public static String getUA(Context context) {
		return Build.MODEL;
	}

	/** 是否为11位手机号码 */
	public static boolean isPhoneNumer(String mobile) {
		// matches needs the whole string: 10000000000 passes, while a leading plus sign or a
		// twelfth digit fails.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static void openUrlInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The new-task flag lets this start the browser from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
