/*
 * Sets or clears the essence mark on a speak message or a theme as an admin. The constructor's
 * mode is sent as the "hot" body part and later written into the local copy. prepare shows the set
 * question for mode 1 and the remove question for any other mode. prepare gathers the classify id,
 * message id and type from the intent and shows the confirmation. execute posts them to the
 * set-theme-essence URL, and on status "0" the callback writes the new value into whichever cached
 * object prepare found and saves it.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.ToastUtil;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetThemeEssenceAction extends AdminCommand {

	private String classifyId;
	private String messageId;
	private CacheSpeakMessage message;
	private CacheTheme theme;
	/**
	 * Sent as text, so mode 1 goes out as hot=1; after success it also becomes message.hot or
	 * theme.best.
	 */
	private int mode;
	private String type;

	public SetThemeEssenceAction(int mode) {
		this.mode = mode;
	}

	@Override
	protected void execute() {
		Map<String, String> params;
		params = new HashMap<String,String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", String.valueOf(0));
		params.put("classify_id", classifyId);
		params.put("message_id", messageId);

		// If building the "hot" part throws, the stack trace is printed and the request goes out
		// with an empty body list.
		List<ParamEntity> tModels= new ArrayList<ParamEntity>();
		try {
			ParamEntity tModel;
			tModel = new ParamSendEntity();
			tModel.setParaName("hot");
			tModel.setContenBody(String.valueOf(mode));
			tModels.add(tModel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpBodyReader.sendRequest(ApiUrls.getSetThemeEssenceUrl(),
				params,
				tModels,
				BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(
							EntityWrapper<BaseServerResponse> wrapper) {
						AppContext context = AppContext.getInstance();
						String statuesCode = wrapper.getStatusCode();
						// A 403 or any other non-200 code shows the plain operation-failure toast.
						// On a 200 answer, any status other than "0", "2" and "6" does the same.
						if(wrapper.getHttpCode() == HttpStatus.SC_OK) {
                        if (TextUtils.equals(statuesCode, String.valueOf(0))) {
                                ToastUtil.show(context, R.string.operation_success, Toast.LENGTH_SHORT, 1);
								// At most one of message and theme is set, because prepare fills
								// them from the same extra in an either-or branch.
								if (message != null) {
									message.hot = mode;
									// Type "2" sends the save to ClassifyMessageService; any other
									// type, including null, goes to MessageService.
									if(!TextUtils.equals(String.valueOf(2), type)) {
										ProcessorFactory.getProcessor(MessageService.class).updateCacheMessage(message);
									}else {
										ProcessorFactory.getProcessor(com.teltano.loochadroid.campuscloud.mvp.model.ClassifyMessageService.class).saveSpeakMessage(message);
									}
								}
								if (theme != null) {
									theme.best = mode;
									ProcessorFactory.getProcessor(ThemeDetailService.class).updateTheme(theme);
								}
                        }else if (TextUtils.equals(statuesCode, String.valueOf(2))) {
                                ToastUtil.show(context, R.string.str_message_no_exists, Toast.LENGTH_SHORT, 1);
                        } else if (TextUtils.equals(statuesCode, String.valueOf(6))) {
                            ToastUtil.show(context, R.string.str_error_6, Toast.LENGTH_SHORT, 1);
                        } else
                            ToastUtil.show(context, R.string.operation_fail, Toast.LENGTH_SHORT, 1);
                        }else {
                            ToastUtil.show(context, R.string.operation_fail, Toast.LENGTH_SHORT, 1);
                        }
					}
				});
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		// All fields are cleared first, so nothing from an earlier prepare carries into this one.
		classifyId = null;
		messageId = null;
		type = null;
		message = null;
		theme = null;
		if (data.hasExtra("cache_element")) {
			Object temp = data.getSerializableExtra("cache_element");
			if(temp instanceof CacheSpeakMessage){
				message=(CacheSpeakMessage) temp;
				classifyId = message.getClassifyId();
				messageId = message.getMessageId();
			}else if(temp instanceof CacheTheme){
				theme=(CacheTheme) temp;
				messageId = theme.messageId;
			}
		}
		// Plain extras override what the cached element gave. For example, a CacheTheme with
		// messageId "a" plus a "message_id" extra of "b" sends "b".
		if(data.hasExtra("message_id")){
			messageId = data.getStringExtra("message_id");
		}
		if(data.hasExtra("classify_id")){
			classifyId = data.getStringExtra("classify_id");
		}
		if(data.hasExtra("type")){
			type = data.getStringExtra("type");
		}

		// The dialog appears when either id is non-empty; when both are null or empty, nothing is
		// shown.
		if(!(TextUtils.isEmpty(classifyId) && TextUtils.isEmpty(messageId))) {
			int content;
			if(mode == 1){
				content = R.string.sure_to_set_theme_essence;
			}else{
				content = R.string.sure_to_set_theme_essence_remove;
			}
			showConfirmDialog(context,R.string.admin_operations,
					content,
					com.teltano.loochadroid.R.string.string_campus_confirm,
					R.string.string_campus_cancel);
		}
	}

}
