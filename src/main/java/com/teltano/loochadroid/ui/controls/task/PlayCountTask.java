package com.teltano.loochadroid.ui.controls.task;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.util.HashMap;

/**
 * Counts one play of a space's music message on the server; the answer is whether it was
 * counted. A failed count is only logged: the music plays either way.
 */
public class PlayCountTask extends AsyncTasks.BaseAsyncTask<Void, Void, Boolean> {

	private final String messageId;
	private final String spaceId;

	public PlayCountTask(String messageId, String spaceId) {
		this.messageId = messageId;
		this.spaceId = spaceId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HashMap<String, String> values = new HashMap<String, String>();
		// The user id is read when the task runs, not when it is built.
		values.put("user_id", LoochaCookie.getLoochaUserId());
		values.put("message_id", messageId);
		values.put("space_id", spaceId);
		try {
			// Counted when the server gave any response at all. Its content is not looked at.
			return TelecomProcessor.getInstance().postToCloudServerResponse(values, ApiUrls.MUSIC_PLAY) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
