/*
 * Posts a share of itemId to the given friends. object_id fills the URL path, and the body carries
 * the type and the friend ids joined with commas, built through FriendRequests. The result is true
 * only when the server answered 200.
 */
package com.teltano.loochadroid.ui.controls.task;

import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares an item (a user's card, type 0, or a news article, type 1, by its id) with friends.
 */
public class FriendShareTask extends AsyncTasks.BaseAsyncTask<Void, Void, Boolean> {

	private final String itemId;
	private final int type;
	private final List<Long> friendIds;

	public FriendShareTask(String itemId, int type, List<Long> friendIds) {
		this.itemId = itemId;
		this.type = type;
		this.friendIds = friendIds;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Map<String, String> pathValues = new HashMap<String, String>();
		pathValues.put("object_id", itemId);
		// The type is always sent, since an int is never null. A null friendIds joins to null, so
		// the friends field is left out; for example, [3, 7] goes as "3,7".
		return FriendRequests.send(ApiUrls.getFriendShareUrl(), pathValues, new String[] { "type", "friends" },
				new Object[] { type, FriendRequests.join(friendIds) });
	}
}
