/*
 * Receives the WeChat SDK callback that follows a login-authorization or share request, passes the
 * result back into the app, and then closes. onCreate builds the API object and gives it the
 * launching intent, and the SDK reports back through onResp. An authorization response is acted on
 * only when its state matches the one saved in the share_token preferences. A success code goes to
 * the login service. A share response is matched to the timeline or session share service by its
 * transaction id, and the outcome goes to that service's pending task listener.
 */
package com.teltano.loochadroid.college.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.login.LoginServiceLocator;
import com.teltano.login.platform.WeChatLoginService;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.share.LoginClient;
import com.teltano.share.platform.WeChatSessionShareService;
import com.teltano.share.platform.WeChatShareService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	private String appId;
	@Override
	public void onReq(BaseReq req) {

		LogUtil2.log("WX","onReq");
	}
	@Override
	public void onResp(BaseResp resp) {
		LogUtil2.log("WX","onResp");
		if(resp instanceof SendAuth.Resp){
			// Reads the state saved when the authorization request was sent. A response with a
			// different state is dropped, and the activity just closes.
			String state_saved = AppContext.getInstance().getSharedPreferences("share_token", Context.MODE_PRIVATE).getString("key_weichat_state", "");
			if(!TextUtils.equals(((SendAuth.Resp) resp).state, state_saved))
				finish();
			else {
				switch (resp.errCode) {
					case -4:// 用户拒绝授权
						ToastUtil.show(this, resp.errStr, Toast.LENGTH_SHORT);
						break;
					// On success, the one-time code goes to the login service registered as
					// WeiChat. Error codes other than this and -4 only close the activity.
					case 0:
						String code = ((SendAuth.Resp) resp).code;
						WeChatLoginService wei_chat_service = (WeChatLoginService) LoginServiceLocator.getLoginService("WeiChat");
						wei_chat_service.handleAuthCode(code);
						break;
				}
				finish();
			}
		}else{
			if (resp != null) {
				String authed_type = null;
				WeChatShareService share_service = null;
				// the transaction id starts with the share target
				if (resp.transaction != null) {
					if (resp.transaction.startsWith(String.valueOf(1)))//朋友圈分享
					{
						authed_type = "WeiChat";
						share_service = (WeChatShareService) LoginClient.getShareService("WeiChat");
					} else if (resp.transaction.startsWith(String.valueOf(0)))//会话分享
					{
						authed_type = "WeiChatSession";
						share_service = (WeChatSessionShareService) LoginClient.getShareService("WeiChatSession");
					}
				}
				// Nothing is reported unless the matched service has a pending task with a
				// listener. A missing transaction, or one with an unknown prefix, leaves
				// share_service null, so the activity simply finishes.
				if (share_service != null && share_service.getShareTask() != null && share_service.getShareTask().getListener() != null)
					switch (resp.errCode) {
						case BaseResp.ErrCode.ERR_OK:
							final WeChatShareService shared_service = share_service;
							// Reporting the share runs on its own thread, so the listener callback
							// and the toast are not held up by it.
							new Thread(){
								@Override
								public void run(){
									shared_service.reportShare(shared_service.getShareTask());
								}
							}.start();
							share_service.getShareTask().getListener().onResult("WeiChat", authed_type);
							com.teltano.loochadroid.utils.PreferenceUtil.showToast(this.getString(R.string.weichat_publish_success), Toast.LENGTH_SHORT, 1);
							break;
						// A cancelled share notifies no listener.
						case BaseResp.ErrCode.ERR_USER_CANCEL:
							break;
						case BaseResp.ErrCode.ERR_AUTH_DENIED:
							ToastUtil.show(this, resp.errStr, Toast.LENGTH_SHORT);
							share_service.getShareTask().getListener().onResult("WeiChat", 0);
							break;
						// Any other failure reports 0 to the listener, the same as a denied
						// authorization but without the toast.
						default:
							share_service.getShareTask().getListener().onResult("WeiChat", 0);
							break;
					}
				finish();
			} else {
				finish();
			}
		}
	}

   	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id comes from the share library's resources. handleIntent parses the launching
		// intent and dispatches it to onReq or onResp, with this activity as the handler.
		appId = getString(com.teltano.loochashareutil.R.string.wechat_app_id);
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.handleIntent(getIntent(), this);
	}

}
