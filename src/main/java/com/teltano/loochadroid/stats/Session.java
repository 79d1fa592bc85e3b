package com.teltano.loochadroid.stats;

import android.content.Context;
import android.os.SystemClock;

import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;

/**
 * A session of use: it starts when the user gets in (signs in, or comes back as the anonymous
 * member). send() counts the session and uploads the statistics gathered so far.
 */
public class Session {

	private static final String MODEL = "Session";
	private static long startedAt = -1;

	private Session() {
	}

	public static synchronized void send(Context context) {
		startedAt = SystemClock.elapsedRealtime();
		StatisticManager.getInstance().record(new StatisticModelListener() {
			@Override
			public String getModel() {
				return MODEL;
			}
		});
		StatisticUploadTaskReceiver.uploadNow();
	}

	/** Milliseconds since the session began; -1 before any. */
	public static synchronized long elapsed() {
		return startedAt < 0 ? -1 : SystemClock.elapsedRealtime() - startedAt;
	}
}
