package com.teltano.loochadroid.util;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts how often each advert was shown and clicked, and sends the counts to the server
 * (ApiUrls.ADVERT_STATS, a JSON list of {info_id, show, click}) once enough have gathered, or on
 * flush(). Counts that could not be sent are kept for the next time.
 */
public class AdStatisticsRecorder {

	private static final String TAG = "AdStatisticsRecorder";
	/** Records gathered before they are sent. */
	static final int FLUSH_AT = 20;

	private static final AdStatisticsRecorder instance = new AdStatisticsRecorder();

	/**
	 * Per info id, [0] holds shows and [1] holds clicks. The insertion order is the order in which
	 * they are sent.
	 */
	private final Map<Long, int[]> counts = new LinkedHashMap<Long, int[]>();
	private int pending;

	public static AdStatisticsRecorder getInstance() {
		return instance;
	}

	public void recordShow(long infoId, int times) {
		add(infoId, times, 0);
	}

	public void recordClick(long infoId, int times) {
		add(infoId, 0, times);
	}

	private void add(long infoId, int shows, int clicks) {
		boolean flush;
		synchronized (this) {
			int[] c = counts.get(infoId);
			if (c == null) {
				c = new int[2];
				counts.put(infoId, c);
			}
			c[0] += shows;
			c[1] += clicks;
			// pending counts calls, not times, so twenty records of a single advert also trigger a
			// send.
			pending++;
			flush = pending >= FLUSH_AT;
		}
		// flush() is called after the lock is released.
		if (flush) {
			flush();
		}
	}

	/** Sends the gathered counts in the background. */
	public void flush() {
		final Map<Long, int[]> sending;
		synchronized (this) {
			if (counts.isEmpty()) {
				return;
			}
			// Copied and cleared under the lock, so records arriving during the send go into the
			// emptied map.
			sending = new LinkedHashMap<Long, int[]>(counts);
			counts.clear();
			pending = 0;
		}
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				JSONArray list = new JSONArray();
				try {
					for (Map.Entry<Long, int[]> e : sending.entrySet()) {
						list.put(new JSONObject().put("info_id", e.getKey()).put("show", e.getValue()[0]).put("click", e.getValue()[1]));
					}
					// When not logged in, nothing is sent and the counts are kept, the same as
					// when an exception occurs.
					if (LoochaCookie.isLoginPass()) {
						HttpRequests.sendJsonBody(ApiUrls.ADVERT_STATS, list.toString(), null);
						return;
					}
				} catch (Exception e) {
					LogUtil2.warn(TAG, "advert stats not sent: " + e);
				}
				// not sent: keep the counts for the next flush
				synchronized (AdStatisticsRecorder.this) {
					// Unsent counts are added to those recorded meanwhile: 3 unsent shows plus 2
					// new ones make 5. pending is not raised, so they wait for the next flush.
					for (Map.Entry<Long, int[]> e : sending.entrySet()) {
						int[] c = counts.get(e.getKey());
						if (c == null) {
							counts.put(e.getKey(), e.getValue());
						} else {
							c[0] += e.getValue()[0];
							c[1] += e.getValue()[1];
						}
					}
				}
			}
		});
	}
}
