/*
 * Uploads one local file by HTTP PUT to UPLOAD_URL followed by objectName. Callers call init,
 * optionally setUploadFileListener, then uploadFile; a worker thread runs put and posts the 1 or 0
 * result to the listener on the main thread. getInstance always returns a fresh object, so no
 * upload state is shared between callers.
 */
package com.galverel.android.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件到文件服务器（HTTP PUT），文件以objectName在图片服务器上访问
 */
public class AliYunOssUtil {
	private static final String TAG = "AliYunOssUtil";
	/** 上传地址，文件之后由 ConstantUtil 中的地址访问 */
	private static final String UPLOAD_URL = "http://yun.appservice.example/";

	public enum FileType {
		image, audio
	}

	private FileType fileType;
	private String objectName;
	private String localPath;
	private UploadFileListener listener;

	public static AliYunOssUtil getInstance(Context context) {
		return new AliYunOssUtil();
	}

	/**
	 * @param bucket 存储空间
	 */
	public void init(String bucket, FileType fileType, String objectName, String localPath) {
		this.fileType = fileType;
		this.objectName = objectName;
		this.localPath = localPath;
	}

	public void setUploadFileListener(UploadFileListener listener) {
		this.listener = listener;
	}

	/** 后台上传，结果在主线程回调 */
	public void uploadFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// put turns every failure, including a missing file or a network error, into 0.
				final int status = put() ? 1 : 0;
				if (listener != null) {
					// Posting through the main looper lets the listener touch views directly.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.uploadFileStatus(fileType, status);
						}
					});
				}
			}
		}).start();
	}

	private boolean put() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL + objectName).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			InputStream in = new FileInputStream(new File(localPath));
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			// Any 2xx counts as success: 201 / 100 is 2, while 304 / 100 is 3.
			return code / 100 == 2;
		} catch (Exception e) {
			MyLog.e(TAG, "upload failed: " + e);
			return false;
		}
	}
}
