/*
 * Shows portal feedback on the device: alert dialogs, a status-bar notice that opens an activity
 * when tapped, removal of that notice, and in-app broadcasts. showNotice and hideNotice work as a
 * pair through the same noticeId.
 */
package com.zalvilio.msgs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 门户的提示：对话框、通知栏图标和页面刷新广播
 */
public class Shows {

	/**
	 * One channel id serves every notice. On API 26 and above the channel must exist before notify
	 * is called, and creating it again with the same id is allowed.
	 */
	private static final String CHANNEL_ID = "portal";

	/** 弹出提示对话框；页面已结束时不弹 */
	public static void alert(Context context, String title, String message) {
		// Skips activities that are finishing, because a dialog cannot be shown on them;
		// non-activity contexts still go on to show().
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** 在通知栏显示一条通知，点击打开指定页面 */
	public static void showNotice(Context context, Class<?> target, int icon, String title, String text, int noticeId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// The notice title also becomes the channel's user-visible name.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(context, target);
		// NEW_TASK lets the target activity start from the notice, outside any existing task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// noticeId doubles as the request code, so each id keeps its own PendingIntent, which
		// UPDATE_CURRENT refreshes. FLAG_IMMUTABLE is required when targeting API 31 and above.
		PendingIntent pi = PendingIntent.getActivity(context, noticeId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setContentIntent(pi).setAutoCancel(true).build();
		nm.notify(noticeId, notification);
	}

	public static void hideNotice(Context context, int noticeId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(noticeId);
	}

	/** 发出页面刷新广播，data放在"DATA"中 */
	public static void setBroadcasts(Context context, String action, String data) {
		Intent intent = new Intent(action);
		// Limiting the intent to this package keeps the broadcast inside the app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("DATA", data);
		context.sendBroadcast(intent);
	}
}
