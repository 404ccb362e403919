/*
 * Posts and removes ongoing call notifications keyed by an integer id. showNotification builds a
 * notification that opens the given intent when tapped, and clearNotification cancels it by the
 * same id. Posting again with an id that is already shown replaces that notification.
 */
package cn.garterel.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galverel.android.full.user.R;

/**
 * 通知栏提示: 同一id的通知会被替换
 */
public class NotificationUtils {
	private static final String CHANNEL_ID = "calling";

	public static void showNotification(Context context, int id, String title, String text, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 on, every notification must belong to a channel. Creating a channel
			// whose id already exists does not reset it, so this call can run on every show.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The notification id doubles as the request code, so each id keeps its own PendingIntent,
		// and FLAG_UPDATE_CURRENT swaps in the newest intent's extras when an id repeats.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The user cannot swipe away an ongoing notification, so clearNotification with the same
		// id is what removes it.
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setOngoing(true);
		manager.notify(id, builder.build());
	}

	public static void clearNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
