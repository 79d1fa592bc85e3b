/*
 * Hides a space post from the home space as an admin. prepare takes the CacheSpaceBase passed in
 * the intent's "cache_element" extra and opens a report dialog titled with the remove-from-home
 * string. submitReport posts the typed note, together with the post's ids, to the
 * remove-space-message URL. The response callback turns the HTTP code and server status into a
 * toast, and only on status "0" deletes the post from the ShareService local store. prepare has to
 * run first, because submitReport does nothing while space is null.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpBodyReader.HttpResponseCallback;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家空间隐藏动态cmd
 */
public class DeleteSpaceAction extends AdminCommand {
	
	/**
	 * Set only by prepare, and only when the intent carries "cache_element"; otherwise the value
	 * from any earlier prepare is kept.
	 */
	CacheSpaceBase space;
	
	@Override
	protected void submitReport(String note) {
		if (null == space) {
			return;
		}
		// Ids go as plain parameters: the acting user from LoochaCookie, the publisher and owner
		// of the space, and the post's message id. getPublisher() must not return null here, or
		// this line throws.
		Map<String, String> params = new HashMap<String,String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", space.getPublisher().publisher_id);
		params.put("space_owner_id", space.getOwner_id());
		params.put("message_id", space.getMessage_id());

		// The flag and the note travel as separate body parts. If building either one throws
		// HttpRequestStatusException, that part is left out and the request is still sent.
		List<ParamEntity> tModels=new ArrayList<ParamEntity>();
		try {
			ParamEntity tModel=new ParamSendEntity();
			tModel.setParaName("flag");
			tModel.setContenBody("1");
			tModels.add(tModel);
		} catch (HttpRequestStatusException e1) {
		}
		try {
		ParamEntity tModel=new ParamSendEntity();
		tModel.setParaName("reason");
		tModel.setContenBody(note);
		tModels.add(tModel);
		} catch (HttpRequestStatusException e1) {
		}
		HttpBodyReader.sendRequest(ApiUrls.getRemoveSpaceMessageUrl(),
				params,
				tModels,
				BaseServerResponse.class,
				new HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(
							EntityWrapper<BaseServerResponse> wrapper) {
						AppContext context = AppContext.getInstance();
                        // A server status is read only on a 200 answer: "0" means success, "1",
                        // "2" and "448" each show a failure toast, and any other status shows
                        // nothing. A 403 is read as not-admin, and any other HTTP code as a
                        // network error.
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
                            // The local copy is removed only after the server confirmed, keyed by
                            // the same message id that was sent.
                            ProcessorFactory.getProcessor(ShareService.class).deleteById(space.getMessage_id());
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
			showReportDialog(context,context.getString(R.string.menu_remove_space_from_home));
			
		}
		
	}

}
