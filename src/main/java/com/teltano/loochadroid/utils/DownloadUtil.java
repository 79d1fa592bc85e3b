/*
 * Posts one notification, on a low-importance channel, that shows the update download's percent or
 * its failure, and cancels it on request. The singleton keeps the apk name for the title and the
 * last progress shown. setDownloadApkName and removeUpdateNotification reset that progress to -2,
 * and notification skips a value equal to it. All three public methods are synchronized on the
 * instance, so calls from download threads don't interleave.
 */
package com.teltano.loochadroid.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;

/**
 * The notification of the download of the app's update: its progress (0 to 100), then gone when
 * the download is done; a value below 0 or above 100 tells the download failed.
 */
public class DownloadUtil {

	/**
	 * Both notify and cancel use this one id, so each progress update replaces the same
	 * notification instead of adding one.
	 */
	static final int NOTIFICATION_ID = 0x10AD;
	/**
	 * Used only on Android O and later; manager() creates the channel the first time it is
	 * missing.
	 */
	static final String CHANNEL_ID = "app_update";

	private static final DownloadUtil instance = new DownloadUtil();

	private String apkName = "";
	/**
	 * -2 means nothing is shown yet; no percent from 0 to 100 equals it, so the first percent
	 * after a reset is always posted.
	 */
	private int lastProgress = -2;

	public static DownloadUtil getInstance() {
		return instance;
	}

	public synchronized void setDownloadApkName(String apkName) {
		// Null becomes empty so the title's length check in notification can't throw.
		this.apkName = apkName == null ? "" : apkName;
		lastProgress = -2;
	}


	private NotificationManager manager() {
		Context context = AppContext.getInstance();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26, and a notification there must name an existing channel,
		// so the channel is created before any notify.
		if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
		}
		return nm;
	}

	/** Shows the progress (percent); out of 0..100, the failure of the download. */
	public synchronized void notification(int progress) {
		// Repeats, such as a loop reporting 42 several times, are dropped before anything is
		// built; lastProgress is updated even when no manager is found.
		if (progress == lastProgress) {
			return;
		}
		lastProgress = progress;
		Context context = AppContext.getInstance();
		NotificationManager nm = manager();
		if (nm == null) {
			return;
		}
		String appName = context.getString(R.string.app_name);
		NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.loocha_status_bar_notifications)
				.setContentTitle(apkName.length() > 0 ? apkName : appName)
				.setOnlyAlertOnce(true);
		// Example: 57 gives an ongoing bar at 57 with "57%"; 100 gives a full bar that can be
		// swiped away; -1 or 101 gives the error text and the notification cancels itself when
		// tapped.
		if (progress >= 0 && progress <= 100) {
			b.setOngoing(progress < 100).setProgress(100, progress, false).setContentText(progress + "%");
		} else {
			b.setOngoing(false).setAutoCancel(true).setContentText(context.getString(R.string.download_error_message, appName));
		}
		nm.notify(NOTIFICATION_ID, b.build());
	}

	public synchronized void removeUpdateNotification() {
		NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(NOTIFICATION_ID);
		}
		// Reset so that, after cancelling, the next progress is posted even if it equals the last
		// one shown.
		lastProgress = -2;
	}
}
