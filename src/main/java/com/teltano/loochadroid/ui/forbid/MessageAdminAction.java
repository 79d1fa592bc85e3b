/*
 * Runs one of five admin operations on a speak message, chosen by the mode given to the
 * constructor. Modes 0 and 1 post to the recommend-remove and recommend-add URLs, 2 opens
 * ActCampusSubcribe to pick a new classification, 3 deletes the message, and 4 posts to the
 * recommend-home URL. prepare resolves the message id and type from the intent, then either shows
 * a confirmation dialog or, in mode 2, calls execute at once. execute sends the request, and each
 * callback hands the HTTP code and server status to the static handleResult, which picks the
 * toast.
 */
package com.teltano.loochadroid.ui.forbid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSubcribe;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyMessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;

import org.apache.http.HttpStatus;

import java.util.HashMap;
import java.util.Map;

public class MessageAdminAction extends AdminCommand {
	/**
	 * Mode number from the constructor. For values outside 0 to 4, execute sends nothing, but
	 * prepare still shows the same dialog that mode 3 uses.
	 */
	int mode;
	CacheSpeakMessage message;
	private String messageId;
	private String type;
	private Context context;

	public MessageAdminAction(int mode) {
		this.mode = mode;
	}

	/**
	 * Shared by every callback in execute; mode only changes the wording. Status "0" shows
	 * change-type success for mode 2 and plain success otherwise. Status "1" shows delete failure
	 * in mode 3, operation failure in modes 1 and 2, and nothing in modes 0 and 4, so
	 * handleResult(200, "1", 0) shows no toast. Statuses not listed below show nothing either.
	 */
	public static void handleResult(int httpCode, String statuesCode, int mode){
		AppContext context = AppContext.getInstance();
		if (httpCode == HttpStatus.SC_OK) {
			if (TextUtils.equals(statuesCode, String.valueOf(0))) {
				if(mode != 2) {
					ToastUtil.show(context, R.string.operation_success, Toast.LENGTH_SHORT, 1);					
				}else{
					ToastUtil.show(context, R.string.str_change_type_success, Toast.LENGTH_SHORT, 1);		
				}
			
			}else if(TextUtils.equals(statuesCode, String.valueOf(1))){
				if(mode == 3) {
					ToastUtil.show(context, R.string.delete_fail, Toast.LENGTH_SHORT, 1);
				}else if(mode == 2 || mode == 1)
					ToastUtil.show(context, R.string.operation_fail, Toast.LENGTH_SHORT, 1);
			}else if(TextUtils.equals(statuesCode, String.valueOf(448))){
				ToastUtil.show(context, R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
			}else if(TextUtils.equals(statuesCode, String.valueOf(2))){
				ToastUtil.show(context, R.string.str_message_no_exists, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals(statuesCode, String.valueOf(6))) {
				ToastUtil.show(context, R.string.str_error_6, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals(statuesCode, String.valueOf(85003))) {
				ToastUtil.show(context, R.string.str_error_85003, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals(statuesCode, String.valueOf(85004))) {
				ToastUtil.show(context, R.string.str_error_85004, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals(statuesCode, String.valueOf(85005))) {
				ToastUtil.show(context, R.string.str_error_85005, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals(statuesCode, String.valueOf(85006))) {
				ToastUtil.show(context, R.string.str_error_85006, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals(statuesCode, String.valueOf(85008))) {
				ToastUtil.show(context, R.string.str_error_85008, Toast.LENGTH_SHORT, 1);
			}
		} else if(httpCode == HttpStatus.SC_FORBIDDEN ) {
			ToastUtil.show(context, R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
		}else{
			ToastUtil.show(context, com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void execute() {
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", String.valueOf(0));

		// The fields set by prepare take priority; the cached message is only a fallback when they
		// are null.
		params.put("message_id", this.messageId != null ? this.messageId : (message != null ? message.getMessageId() : null));
		params.put("type", this.type != null ? this.type : (String.valueOf(message != null ? message.getType() : null)));
		switch (mode) {
		case 0:
			HttpBodyReader.sendRequest(ApiUrls.getRecommendRemoveUrl(), params, null,
					BaseServerResponse.class,
					new HttpResponseCallback<BaseServerResponse>() {
						@Override
						public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
							handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(),mode);
						}
					});
			break;
		case 1:
			HttpBodyReader.sendRequest(ApiUrls.getRecommendAddUrl(), params, null,
					BaseServerResponse.class,
					new HttpResponseCallback<BaseServerResponse>() {
						@Override
						public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
							handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(),mode);
						}
					});
			break;
		case 2:
			// Mode 2 sends no request here; the message id goes to the chooser screen instead. The
			// cast requires the context given to prepare to be an Activity, or this throws
			// ClassCastException.
			Intent intent = new Intent(context, ActCampusSubcribe.class);
			intent.putExtra("rechoose_flag", true);
			intent.putExtra("message_id", messageId);
			CampusActivityManager.startActivityForResult((Activity)context, intent, 84);
			break;
			
		case 3:	//删除
			// classify_id comes from the cached message in modes 3 and 4, and is sent as null when
			// prepare took ids from plain extras.
			params.put("classify_id", message != null ? message.getClassifyId() : null);
			HttpBodyReader.sendRequest(ApiUrls.getDeleteMessageUrl(), params, null,
					BaseServerResponse.class,
					new HttpResponseCallback<BaseServerResponse>() {
						@Override
						public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
							handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(),mode);
							// Local cleanup depends only on the server status, and only runs when
							// prepare found both an id and a type. The message is then removed
							// from all three local stores by the same id.
							if(TextUtils.equals(wrapper.getStatusCode(), "0")) {
								if (messageId != null && type != null) {
									ProcessorFactory.getProcessor(MessageService.class).deleteByMsgIdAndType(messageId, type);
									ProcessorFactory.getProcessor(ClassifyMessageService.class).deleteById(messageId);
									ProcessorFactory.getProcessor(SpaceMessageDao.class).deleteById(messageId);
								}
							}
						}
					});
			break;
		case 4:
			params.put("classify_id", message != null ? message.getClassifyId() : null);
			HttpBodyReader.sendRequest(ApiUrls.getRecommendHomeUrl(), params, null,
					BaseServerResponse.class,
					new HttpResponseCallback<BaseServerResponse>() {
						@Override
						public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
							handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(),mode);
						}
					});
			break;
		default:
			break;
		}

	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		this.context = context;
		if (data.hasExtra("cache_element")) {
			if (data.hasExtra("cache_element")) {
				// Any failure while reading or casting the extra, such as a value of another type,
				// leaves message null, so the plain "message_id" and "type" extras are used
				// instead.
				try{
					message = (CacheSpeakMessage) data.getSerializableExtra("cache_element");
				}catch(Exception e){
					message=null;
				}
			}
		}
		if(message!=null){
			this.messageId=message.getMessageId();
			// A message taken from the cache always gets type "1", whatever its own type is.
			this.type=String.valueOf(1);
		}else {
			this.messageId=data.getStringExtra("message_id");
			this.type=data.getStringExtra("type");
		}
		// Modes 0, 1 and 4 each have their own question; mode 3 and any other mode fall through to
		// the sure_to_heavy_stick text.
		if (mode != 2) {
			int content;
			if(mode == 0){
				content = R.string.sure_to_recommend_remove;
			}else if(mode == 1) {
				content = R.string.sure_to_recommend_add;
			}else if(mode == 4) {
				content = R.string.sure_to_recommend_home;
			}else {
				content = R.string.sure_to_heavy_stick;
			}
			showConfirmDialog(context,R.string.admin_operations, content,
					com.teltano.loochadroid.R.string.string_campus_confirm,
					R.string.string_campus_cancel);
		} else {
			// Mode 2 skips the confirmation and goes straight to the chooser screen.
			execute();
		}
	}

}
