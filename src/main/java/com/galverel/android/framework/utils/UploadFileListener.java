/*
 * Delivered on the main thread; fileType echoes the value given to init.
 */
package com.galverel.android.framework.utils;

/**
 * 文件上传结果回调，status为1表示成功
 */
public interface UploadFileListener {
	void uploadFileStatus(AliYunOssUtil.FileType fileType, int status);
}
