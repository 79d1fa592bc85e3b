/*
 * Deletes a user's account as an admin. prepare resolves the target user through
 * UserViewCommand.targetUser and, if one is found, asks for confirmation. execute posts the
 * current user id and the target's userId to the delete-account endpoint and passes the HTTP and
 * status codes to MessageAdminAction.handleResult.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Admin deletion of a user's account (the menu's user), after a confirm dialog.
 */
public class DeleteUserCommand extends AdminCommand {

	/**
	 * Set in prepare and read by execute.
	 */
	private CacheUser user;

	@Override
	protected void execute() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", user.userId);
		HttpBodyReader.sendRequest(ApiUrls.getDeleteUserAccountUrl(), params, null, BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
						MessageAdminAction.handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(), 1);
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		// The target is the "cache_user" extra, or else the publisher of a space or comment
		// element; with neither it is null and nothing is shown.
		user = UserViewCommand.targetUser(data);
		if (user != null) {
			showConfirmDialog(context, R.string.admin_operations, R.string.sure_to_delete_user_account,
					com.teltano.loochadroid.R.string.string_campus_confirm, R.string.string_campus_cancel);
		}
	}
}
