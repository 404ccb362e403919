/*
 * Fixes all local directories under one root on external storage, computed once when the class
 * loads.
 */
package com.galverel.android.framework.utils;

import android.os.Environment;

/**
 * 本地文件目录
 */
public class PathUtil {

	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/geili";

	/** 崩溃日志 */
	public static final String LOG_PATH = ROOT_PATH + "/log";

	/** 图片缓存 */
	public static final String CACHE_PATH = ROOT_PATH + "/cache";

	/** 收到的语音 */
	public static final String RECEIVED_VOICES_PATH = ROOT_PATH + "/voices";
}
