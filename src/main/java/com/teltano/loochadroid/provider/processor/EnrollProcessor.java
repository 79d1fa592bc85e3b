/*
 * Withdraws the current user from an activity by posting a group-quit request, then marks the
 * activity as not joined in the local state through ActivityDetailProcessor.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The enrolment of the user in a campus activity (the activity's group he joined to enrol).
 */
public class EnrollProcessor {

	private static final EnrollProcessor instance = new EnrollProcessor();

	public static EnrollProcessor getInstance() {
		return instance;
	}

	/**
	 * Leaves the activity's group, which takes back the enrolment; the activity is kept as not
	 * joined. Returns the server's answer.
	 */
	public String quitEnroll(String groupId, String activityId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("group_id", groupId);
		params.put("activity_id", activityId);
		ServerResponse response = NewBaseProcessor.postToCloud(params, ApiUrls.ACTIVITY_GROUP_QUIT);
		// The local state is set to "false" whatever the server answered, even when the response
		// is null. Only an exception from postToCloud skips this step.
		ActivityDetailProcessor.getInstance().updateActivityState(activityId, String.valueOf(false));
		return response == null ? null : response.response;
	}
}
