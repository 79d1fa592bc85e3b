/*
 * Marks a space post as hot as an admin. prepare takes the CacheSpaceBase from the intent's
 * "cache_element" extra and asks for confirmation. execute posts the post's ids to the
 * set-space-hot URL and shows a toast for the answer; nothing is stored locally on success.
 * execute returns at once while space is null, so prepare must have found the extra first.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.util.ToastUtil;

import org.apache.http.HttpStatus;

import java.util.HashMap;
import java.util.Map;

public class SetSpaceHotAction extends AdminCommand {
	/**
	 * Filled only by prepare when "cache_element" is present; otherwise any earlier value stays.
	 */
	private CacheSpaceBase space;

	@Override
	protected void execute() {
		if (space == null) {
			return;
		}
		Map<String, String> params = new HashMap<String,String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		// Same set of ids as the space removal call; a null publisher would make this line throw.
		params.put("other_user_id", space.getPublisher().publisher_id);
		params.put("space_owner_id", space.getOwner_id());
		params.put("message_id", space.getMessage_id());

		HttpBodyReader.sendRequest(ApiUrls.getSetSpaceHotUrl(),
				params,
				null,
				BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(
							EntityWrapper<BaseServerResponse> wrapper) {

						AppContext context = AppContext.getInstance();
						// On a 200 answer, only statuses "0", "1", "2", "448" and "85005" get a
						// toast, and any other status is silent. Status "1" reuses the
						// delete-failure text.
						if(wrapper.getHttpCode() == HttpStatus.SC_OK) {
						LogUtil2.log(tag, "status code: ", wrapper.getStatusCode());
                        if("1".equals(wrapper.getStatusCode())){
                            ToastUtil.show(context, R.string.fail_to_delete_space_message, Toast.LENGTH_SHORT, 1);
						}else if("2".equals(wrapper.getStatusCode())){
                             ToastUtil.show(context, R.string.msg_ownerid_mismatch, Toast.LENGTH_SHORT, 1);
						}else if("448".equals(wrapper.getStatusCode())){
                            ToastUtil.show(context, R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
						}else if("0".equals(wrapper.getStatusCode())){
                            ToastUtil.show(context, R.string.operation_success, Toast.LENGTH_SHORT, 1);
						}else if("85005".equals(wrapper.getStatusCode())){
							ToastUtil.show(context, R.string.str_error_85005, Toast.LENGTH_SHORT, 1);
						}
						} else if(wrapper.getHttpCode() == HttpStatus.SC_FORBIDDEN ) {
							ToastUtil.show(context, R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
						} else {
							ToastUtil.show(context, com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		if (data.hasExtra("cache_element")) {
			space = (CacheSpaceBase) data.getSerializableExtra("cache_element");
			showConfirmDialog(context,R.string.admin_operations,
					R.string.sure_to_set_space_to_hot,
					com.teltano.loochadroid.R.string.string_campus_confirm,
					R.string.string_campus_cancel);

		}
	}

}
