/*
 * Downloads an APK named by the start intent into the download folder under PathUtil.ROOT_PATH and
 * shows progress in one ongoing notification. onStartCommand sets up the channel and builder, then
 * a worker thread runs download, which streams the response to the file and re-posts the
 * notification each time the whole percent rises. The builder and notificationManager fields are
 * shared by that thread and download, and are replaced on every start. At the end, success makes
 * the notification open the file for install, failure deletes it, and the service stops for that
 * start id.
 */
package com.galverel.android.framework.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PathUtil;
import com.galverel.android.full.user.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包(downloadUrl)到 PathUtil.ROOT_PATH/download/downloadFileName.apk,
 * 通知栏(标题 titleId)显示进度, 下载完点击通知安装; 结束后服务自行停止
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	private static final int NOTIFICATION_ID = 0x2001;
	private static final String CHANNEL_ID = "update";
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without a titleId extra the app name is used for both the channel name and the
		// notification title.
		String title = getString(intent.getIntExtra("titleId", R.string.app_name));
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		final File file = new File(PathUtil.ROOT_PATH + "/download", intent.getStringExtra("downloadFileName") + ".apk");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from Android O on; low importance keeps the progress
			// notification silent.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		}
		// Ongoing until the worker finishes, so the user cannot swipe it away mid-download.
		builder = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText("正在下载 0%").setProgress(100, 0, false).setOngoing(true);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					download(downloadUrl, file);
					Intent install = new Intent(Intent.ACTION_VIEW);
					// Giving the file the APK MIME type lets the system offer to install it when
					// the notification is tapped.
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					builder.setContentText("下载完成，点击安装").setContentIntent(
							PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_IMMUTABLE));
				} catch (IOException e) {
					MyLog.e(TAG, "下载失败: " + e);
					// Removes the partial file so a failed download does not leave a truncated APK
					// behind.
					file.delete();
					builder.setContentText("下载失败");
				}
				// Clears the bar and lets a tap dismiss the final notification.
				builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
				notificationManager.notify(NOTIFICATION_ID, builder.build());
				stopSelf(startId);
			}
		}).start();
		// If the process is killed the service is not restarted, so an interrupted download is
		// abandoned.
		return START_NOT_STICKY;
	}

	private void download(String downloadUrl, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any non-200 status becomes an IOException, which the worker treats as a failed
			// download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Total is -1 when the length is unknown, which keeps percent at 0; otherwise
					// 1,250,000 of 5,000,000 bytes gives 25. Long math keeps done * 100 from
					// overflowing.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Posting only on a rise caps updates at about one hundred per download.
					if (percent > lastPercent) {
						lastPercent = percent;
						builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, false);
						notificationManager.notify(NOTIFICATION_ID, builder.build());
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
