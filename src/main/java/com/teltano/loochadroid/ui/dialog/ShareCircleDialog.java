/*
 * Shares a community circle. startLoading records the community id and circle key and fetches
 * share info in the background. applyShareInfo copies the title, description, link and image into
 * the dialog fields, making the link and image absolute. shareToOther refuses to proceed until
 * shareInfo2 is set, and restarts a finished loader that produced nothing. shareToFriendList posts
 * the friends' ids to the circle share endpoint, and ShareToCircleTask turns the result code into
 * a toast and a listener result.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.ShareUsers;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.async.BaseAsyncTask.TaskStatus;
import com.teltano.loochadroid.utils.ServerConfig;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCircleDialog extends ShareInfoDialog {
	
	String communityId;
	String shareKey;
	/**
	 * Set only when a fetch returns non-null info, so it serves as the ready flag checked by
	 * shareToOther.
	 */
	ShareInfo shareInfo2;
	ShareInfoLoader loadTask;
	
	public ShareCircleDialog(Context context) {
		super(context);
	}
	
	public ShareCircleDialog(Context context,int shareMode) {
		super(context,shareMode);
	}
	
	
	public void startLoading(String communityId,String circle_key) {
		this.communityId = communityId;
		this.shareKey = circle_key;
		// One loader is created and kept. A loader that has already finished is not executed again
		// here; shareToOther replaces it instead.
		if (loadTask == null) {
			loadTask = new ShareInfoLoader();
		}
		
		if (loadTask.getStatus() != TaskStatus.FINISHED) {
			loadTask.execute(2,new String[] {circle_key });
		}
	}
	
	@Override
	public void shareToFriendList(List<CacheFriend> friends) {
		ShareUsers shareUsers = new ShareUsers();
		// Every friend's id is widened to Long and sent as a receiver. An empty list still posts,
		// with no receivers.
		shareUsers.type = 1;
		shareUsers.receivers = new ArrayList<Long>();
		for (CacheFriend fd : friends) {
			shareUsers.receivers.add((long) fd.getFriend_id());
		}

		new ShareToCircleTask(communityId, shareUsers).execute();

	}
	
	
	@Override
	public void shareToOther(String source) {
		// communityId is set only by startLoading, which also creates loadTask, so loadTask is
		// non-null here. Without a community id, the share goes straight to the parent even with
		// no loaded info.
		if (communityId != null && shareInfo2 == null) {
			// A finished loader with no shareInfo2 means the fetch failed or returned null, so a
			// new loader retries with the saved key. A still-running loader is left alone, and the
			// user is only told to wait.
			if (loadTask.getStatus() == TaskStatus.FINISHED) {
				loadTask = new ShareInfoLoader();
				loadTask.execute(2, new String[] { shareKey });
			}
			ToastUtil.show(getContext(), R.string.str_wait_get_share_info, Toast.LENGTH_SHORT, 1);
			return;
		}
		super.shareToOther(source);
	}
	

	class ShareToCircleTask extends AsyncTask<Void, Void, String> {

		String communityId;

		ShareUsers users;

		public ShareToCircleTask(String communityId, ShareUsers users) {
			this.communityId = communityId;
			this.users = users;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> queryUrlParameter = new HashMap<String, String>();
			queryUrlParameter.put("user_id", LoochaCookie.getLoochaUserId());
			queryUrlParameter.put("community_id", communityId);
			try {
				NewBaseProcessor.postToCloud(queryUrlParameter, CircleUrls.shareToCircleUrl, users, BaseServerResponse.class);
				return "0";
			} catch (ConnectException e) {
				// 未接入网络
				return "-1";
			} catch (HttpException e) {
				return "-2";
			} catch (HttpRequestStatusException e) {
				return e.getStatusCode();
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.equals("0", result)) {
				ToastUtil.show(getContext(), R.string.create_share_message_successful, Toast.LENGTH_SHORT, 1);
				if (listener != null) {
					listener.onResult("friends", 0);
				}
				return;
			}

			// Status "4" gets its own toast. Any code other than "0", "4" or "-1" falls through to
			// the generic failure toast, and every failure reports -1 to the listener.
			if (TextUtils.equals("4", result)) {
				ToastUtil.show(getContext(), R.string.str_circle_not_exist_or_people, Toast.LENGTH_SHORT, 1);
				if (listener != null) {
					listener.onResult("friends", -1);
				}
				return;
			}

			if (TextUtils.equals("-1", result)) {
				ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
				if (listener != null) {
					listener.onResult("friends", -1);
				}
				return;
			}

			ToastUtil.show(getContext(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
			if (listener != null) {
				listener.onResult("friends", -1);
			}
		}

	}
	
	class ShareInfoLoader extends BaseAsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchShareInfo((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			applyShareInfo((ShareInfo)result);
		}
		
		/**
		 * Sends the circle key, params[0], as the "key" parameter. Any exception and any null
		 * response both yield null, which applyShareInfo ignores.
		 */
		protected ShareInfo fetchShareInfo(String... params) {
			try {
					Map<String, String> queryUrlParameter = new HashMap<String, String>();
					queryUrlParameter.put("user_id", LoochaCookie.getLoochaUserId());
					
					List<ParamEntity> paramsArray = new ArrayList<ParamEntity>();
					
					ParamEntity param = new ParamSendEntity();
					param.setParaName("key");
					param.setContenBody(params[0]);
					
					paramsArray.add(param);
					
					ServerResponsePay responsePay = NewBaseProcessor.queryFromCloud(queryUrlParameter, CircleUrls.shareInfoUrl, paramsArray, ServerResponsePay.class);
					
					if (responsePay == null)
						return null;

					return responsePay.shareInfo;
				} catch (Exception e) {
						e.printStackTrace();
				}
				
				return null;
		}
	
		protected void applyShareInfo(ShareInfo info) {
			if (info == null)
				return;
			
			shareInfo2 = info;

			content = info.title;
			message = info.desc;
			shareUrl = info.link;
			filePath = info.image;
			// relative paths are resolved against the server's base url
			if (!TextUtils.isEmpty(shareUrl) && !shareUrl.startsWith("http")) {
				shareUrl = ServerConfig.getInstance().getBaseUrl() + (shareUrl.startsWith("/") ? "" : "/") + shareUrl;
			}

			if (!TextUtils.isEmpty(filePath) && !filePath.startsWith("http")) {
				filePath = ServerConfig.getInstance().getBaseUrl() + (filePath.startsWith("/") ? "" : "/") + filePath;
			}
		}
	}
}
