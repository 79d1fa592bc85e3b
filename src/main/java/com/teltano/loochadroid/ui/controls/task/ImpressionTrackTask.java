package com.teltano.loochadroid.ui.controls.task;

import com.teltano.loochadroid.utils.AsyncTasks;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports an ad impression or click to the ad network: a plain GET of the tracking address.
 */
public class ImpressionTrackTask extends AsyncTasks.BaseAsyncTask<Void, Void, Integer> {

	private final String url;

	public ImpressionTrackTask(String url) {
		this.url = url;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 10 s each for connecting and reading, so a stalled tracker still ends the task.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Asking for the response code sends the request. The body is never read.
			return connection.getResponseCode();
		} catch (Exception e) {
			// -1 for any failure, a malformed address included.
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
