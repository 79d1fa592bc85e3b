/*
 * Sends one close-friend request per user id, each a separate call that carries the same memo and
 * attachments, and then shows a toast with the combined outcome. The outcome is true only when at
 * least one id was given and every request was answered with 200.
 */
package com.teltano.loochadroid.ui.controls.task;

import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the given users (the task's parameters) to become close friends, with a note and its
 * attachments, and tells the user whether the requests went out.
 */
public class SendCloseFriendRequestTask extends AsyncTasks.BaseAsyncTask<String, Void, Boolean> {

	/**
	 * A null or empty memo is left out of the request body by FriendRequests.send.
	 */
	private final String memo;
	private final ArrayList<Object> attachments;

	public SendCloseFriendRequestTask() {
		this(null, null);
	}

	public SendCloseFriendRequestTask(ArrayList<Object> attachments) {
		this(null, attachments);
	}

	public SendCloseFriendRequestTask(String memo, ArrayList<Object> attachments) {
		this.memo = memo;
		this.attachments = attachments;
	}

	public void send(String... userIds) {
		execute(2, userIds);
	}

	@Override
	protected Boolean doInBackground(String... userIds) {
		// Starting from length > 0 makes an empty id list count as a failure rather than as
		// success.
		boolean sent = userIds.length > 0;
		for (String userId : userIds) {
			Map<String, String> pathValues = new HashMap<String, String>();
			pathValues.put("other_user_id", userId);
			// Using &= keeps the loop going after a failure, so every user is still asked; for
			// example, with ids a and b where a fails, b is still sent and the result is false.
			sent &= FriendRequests.send(ApiUrls.getCloseFriendRequestUrl(), pathValues, new String[] { "memo", "attachments" },
					new Object[] { memo, FriendRequests.join(attachments) });
		}
		return sent;
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		// The text comes from the application context. Boolean.TRUE.equals treats a null result as
		// a failure.
		ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(
				Boolean.TRUE.equals(sent) ? R.string.send_close_friend_req_success : R.string.send_close_friend_req_fail), Toast.LENGTH_SHORT);
	}
}
