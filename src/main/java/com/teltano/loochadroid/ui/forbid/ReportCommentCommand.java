/*
 * Reports a comment to the server. prepare takes the comment from the Intent and either submits
 * the report message it already carries or opens the report dialog. submitReport then posts the
 * report and shows a success or failure toast. prepare must run first, because submitReport reads
 * the comment and the context that prepare stores.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a comment (the "cache_element"). A comment that already carries its report message is
 * sent at once; otherwise the user writes the reason in a report dialog first.
 */
public class ReportCommentCommand extends AdminCommand {

	private CacheComment comment;
	private Context context;

	@Override
	protected void submitReport(String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		// The reported user is the comment's publisherId, or the id in its publisher object when
		// that is null.
		params.put("other_user_id", comment.publisherId != null ? comment.publisherId : comment.publisher.publisher_id);
		params.put("comment_id", comment.comment_id);
		// reportType is sent as a decimal string.
		params.put("type", String.valueOf(comment.reportType));
		params.put("content", note);
		// message_id is sent only for a comment that has spaceInfo.
		if (comment.spaceInfo != null) {
			params.put("message_id", comment.spaceInfo.messageId);
		}
		HttpBodyReader.sendRequest(ApiUrls.getReportUrl(), params, null, BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
						// Status code "0" counts as success; any other code shows the failure
						// toast.
						boolean ok = TextUtils.equals(wrapper.getStatusCode(), "0");
						ToastUtil.show(context, context.getString(ok ? com.teltano.loochadroid.campuscloud.R.string.operation_success
								: com.teltano.loochadroid.campuscloud.R.string.operation_fail), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		this.context = context;
		// Any other item, or none, leaves the command doing nothing.
		if (data.getSerializableExtra("cache_element") instanceof CacheComment) {
			comment = (CacheComment) data.getSerializableExtra("cache_element");
			if (!TextUtils.isEmpty(comment.reportMsg)) {
				submitReport(comment.reportMsg);
			} else {
				showReportDialog(context, context.getString(com.teltano.loochadroid.campuscloud.R.string.group_chat_report));
			}
		}
	}
}
