/*
 * Changes a theme's pinned state as an admin. prepare collects the theme's message id and classify
 * id from the menu data and asks for confirmation. execute posts them with the current user id and
 * the mode to the set-theme-top endpoint, then passes the HTTP and status codes to
 * MessageAdminAction.handleResult.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Pins a theme to the top of its list (mode 1), of the home page (mode 2), or unpins it (mode
 * 0), after a confirm dialog. The mode is sent as the "top" value.
 */
public class SetThemeTopCommand extends AdminCommand {

	/**
	 * Fixed when the command is built, so each mode needs its own instance.
	 */
	private final int mode;
	private String classifyId;
	private String messageId;

	public SetThemeTopCommand(int mode) {
		this.mode = mode;
	}

	@Override
	protected void execute() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		// other_user_id is always sent as "0" by this command.
		params.put("other_user_id", String.valueOf(0));
		params.put("classify_id", classifyId);
		params.put("message_id", messageId);
		params.put("top", String.valueOf(mode));
		HttpBodyReader.sendRequest(ApiUrls.getSetThemeTopUrl(), params, null, BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
						MessageAdminAction.handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(), 1);
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		// Both ids are cleared first so that values from an earlier prepare on the same instance
		// are not reused.
		classifyId = null;
		messageId = null;
		if (data.getSerializableExtra("cache_element") instanceof CacheTheme) {
			messageId = ((CacheTheme) data.getSerializableExtra("cache_element")).messageId;
		}
		// An explicit "message_id" extra overrides the id taken from a CacheTheme element.
		if (data.hasExtra("message_id")) {
			messageId = data.getStringExtra("message_id");
		}
		if (data.hasExtra("classify_id")) {
			classifyId = data.getStringExtra("classify_id");
		}
		// The dialog appears when at least one id is non-empty. With classify_id "7" and no
		// message id it still asks; with both empty or missing nothing happens. Mode 0 gets the
		// removal wording, and any other mode gets the pin wording.
		if (!(TextUtils.isEmpty(classifyId) && TextUtils.isEmpty(messageId))) {
			showConfirmDialog(context, R.string.admin_operations,
					mode == 0 ? R.string.sure_to_set_theme_top_remove : R.string.sure_to_set_theme_top,
					com.teltano.loochadroid.R.string.string_campus_confirm, R.string.string_campus_cancel);
		}
	}
}
