package com.teltano.loochadroid.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.StatProcessor;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

/**
 * Uploads the counted use of the app's functions (StatisticManager): now, or every day by an
 * alarm that this receiver gets.
 */
public class StatisticUploadTaskReceiver extends BroadcastReceiver {
	private static final String TAG = "StatisticUpload";
	public static final String ACTION_UPLOAD = "com.teltano.loochadroid.action.STATISTIC_UPLOAD";
	private static final long INTERVAL = AlarmManager.INTERVAL_DAY;

	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive runs on the main thread, and uploadNow moves the upload to a worker.
		uploadNow();
	}

	/** Uploads on a worker thread, when a user is logged in. */
	public static void uploadNow() {
		// When no user is logged in, nothing is uploaded and the alarm stays set for the next day.
		if (!LoochaCookie.isLoginPass()) {
			return;
		}
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessorFactory.getProcessor(StatProcessor.class).upload();
				} catch (Exception e) {
					LogUtil2.warn(TAG, "upload failed: ", e);
				}
			}
		});
	}

	/** Sets the daily alarm of the upload; immediate also uploads now. */
	public static void schedule(boolean immediate) {
		Context context = AppContext.getInstance();
		Intent intent = new Intent(context, StatisticUploadTaskReceiver.class);
		intent.setAction(ACTION_UPLOAD);
		// The request code and intent are the same each time, so FLAG_UPDATE_CURRENT updates the
		// one alarm instead of adding another. A mutability flag is required from Android 12.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, and the first run is due a day from now, so immediate is
		// the only way to upload at once.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, pending);
		if (immediate) {
			uploadNow();
		}
	}
}
