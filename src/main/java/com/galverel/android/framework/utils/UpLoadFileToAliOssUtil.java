/*
 * Wraps one AliYunOssUtil fixed to the image type: call init, then start. No listener is set, so
 * failures only reach the log.
 */
package com.galverel.android.framework.utils;

import android.content.Context;

/**
 * 上传头像图片，不需要结果回调
 */
public class UpLoadFileToAliOssUtil {
	private AliYunOssUtil ossUtil;

	private UpLoadFileToAliOssUtil(Context context) {
		ossUtil = AliYunOssUtil.getInstance(context);
	}

	public static UpLoadFileToAliOssUtil getInstance(Context context) {
		return new UpLoadFileToAliOssUtil(context);
	}

	public void init(String bucket, String objectName, String localPath) {
		ossUtil.init(bucket, AliYunOssUtil.FileType.image, objectName, localPath);
	}

	public void start() {
		ossUtil.uploadFile();
	}
}
