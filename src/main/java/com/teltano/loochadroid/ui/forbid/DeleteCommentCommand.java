/*
 * Deletes a comment as an admin. prepare keeps the comment from the menu data and asks for
 * confirmation, and the confirm button calls execute. execute posts the current user id, the
 * publisher id, the comment id and, when present, the space message id to the delete-comment
 * endpoint. The HTTP and status codes then go to MessageAdminAction.handleResult.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Admin deletion of a comment (the "cache_element"), after a confirm dialog.
 */
public class DeleteCommentCommand extends AdminCommand {

	/**
	 * Written by prepare and read by execute, so a comment must have been stored before the
	 * confirm button runs.
	 */
	private CacheComment comment;

	@Override
	protected void execute() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", comment.publisher.publisher_id);
		params.put("comment_id", comment.comment_id);
		// The message id is added only when the comment carries space info; otherwise the request
		// goes without it.
		if (comment.spaceInfo != null) {
			params.put("message_id", comment.spaceInfo.messageId);
		}
		HttpBodyReader.sendRequest(ApiUrls.getDeleteCommentUrl(), params, null, BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
						MessageAdminAction.handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(), 3);
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		// A missing or non-comment element shows no dialog, so the confirm path never runs with an
		// unset comment.
		if (data.getSerializableExtra("cache_element") instanceof CacheComment) {
			comment = (CacheComment) data.getSerializableExtra("cache_element");
			showConfirmDialog(context, R.string.admin_operations, R.string.sure_to_delete_space_comment,
					com.teltano.loochadroid.R.string.string_campus_confirm, R.string.string_campus_cancel);
		}
	}
}
