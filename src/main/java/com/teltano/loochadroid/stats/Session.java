package com.teltano.loochadroid.stats;

import android.content.Context;

import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;

/**
 * A session of use: it starts when the user gets in (signs in, or comes back as the anonymous
 * member). send() counts the session and uploads the statistics gathered so far.
 */
public class Session {

	private static final String MODEL = "Session";

	private Session() {
	}

	/**
	 * Counted under "Session" like any event. Everything gathered so far is then uploaded, not
	 * only this count.
	 */
	public static synchronized void send(Context context) {
		StatisticManager.getInstance().addStatistic(new StatisticModelListener() {
			@Override
			public String getModel() {
				return MODEL;
			}
		});
		StatisticUploadTaskReceiver.uploadNow();
	}
}
