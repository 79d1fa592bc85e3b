/*
 * Deletes a posted space message as an admin. prepare stores the "cache_element" and asks for
 * confirmation, and the confirm button calls execute. execute posts the current user id, the
 * publisher's id, the space owner's id and the message id to the delete-message endpoint, then
 * hands the HTTP and status codes to MessageAdminAction.handleResult.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Admin deletion of a posted space message (the "cache_element"), after a confirm dialog.
 */
public class DeleteSpaceCommand extends AdminCommand {

	/**
	 * Set in prepare and read by execute after the user confirms.
	 */
	private CacheSpaceBase space;

	@Override
	protected void execute() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", space.getPublisher().publisher_id);
		params.put("space_owner_id", space.getOwner_id());
		// Publisher and space owner are sent as separate fields, next to the message id.
		params.put("message_id", space.getMessage_id());
		HttpBodyReader.sendRequest(ApiUrls.getDeleteMessageUrl(), params, null, BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
						MessageAdminAction.handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(), 3);
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		// Here only the extra's presence is tested; without "cache_element" no dialog appears.
		if (data.hasExtra("cache_element")) {
			space = (CacheSpaceBase) data.getSerializableExtra("cache_element");
			showConfirmDialog(context, R.string.admin_operations, R.string.sure_to_delete_posted_message,
					com.teltano.loochadroid.R.string.string_campus_confirm, R.string.string_campus_cancel);
		}
	}
}
