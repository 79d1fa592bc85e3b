/*
 * Sends a single friend request to userId. The id fills the URL path, and the relation, memo and
 * comma-joined attachments go in the body, with any null or empty field left out. The result is
 * true on a 200 answer, and onPostExecute shows a toast for success or for failure.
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
 * Sends a friend request to a user with a relation, a note and its attachments (voice files or
 * targets), and tells the user whether it went out.
 */
public class SendFriendRequestTask extends AsyncTasks.BaseAsyncTask<Void, Void, Object> {

	private final String userId;
	/**
	 * Always sent, as an int is never null; for example, 0 goes as "0".
	 */
	private final int relation;
	private final String memo;
	private final ArrayList<Object> attachments;

	public SendFriendRequestTask(String userId, int relation, String memo, ArrayList<Object> attachments) {
		this.userId = userId;
		this.relation = relation;
		this.memo = memo;
		this.attachments = attachments;
	}

	public void send() {
		execute(2);
	}

	@Override
	protected Object doInBackground(Void... params) {
		Map<String, String> pathValues = new HashMap<String, String>();
		pathValues.put("other_user_id", userId);
		// FriendRequests.send returns a boolean, which arrives boxed as a Boolean in the Object
		// result.
		return FriendRequests.send(ApiUrls.getFriendRequestUrl(), pathValues, new String[] { "relation", "memo", "attachments" },
				new Object[] { relation, memo, FriendRequests.join(attachments) });
	}

	@Override
	protected void onPostExecute(Object sent) {
		// Anything but a Boolean true counts as failure and shows the fail text.
		ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(
				Boolean.TRUE.equals(sent) ? R.string.toast_send_friend_request : R.string.toast_send_friend_request_fail), Toast.LENGTH_SHORT);
	}
}
