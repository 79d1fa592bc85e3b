package com.teltano.loochadroid.stats;

import android.content.Context;

import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;

/**
 * Starts the reporting of the statistics once the main screen is up: the upload alarm is set
 * (once per run of the app).
 */
public class StatsReporter {

	/**
	 * Static, so the upload alarm is set at most once per process; a new process sets it again.
	 */
	private static boolean started;

	private StatsReporter() {
	}

	public static synchronized void init(Context context) {
		if (started) {
			return;
		}
		started = true;
		StatisticUploadTaskReceiver.schedule(false);
	}
}
