package com.teltano.login.platform;

import android.content.Context;

import com.teltano.login.LoginCallback;
import com.teltano.login.LoginService;
import com.teltano.loochadroid.AppContext;
import com.teltano.pay.AppConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.UUID;

/**
 * Signs in through WeChat: asks WeChat for an auth code, whose answer comes back through the
 * WXEntryActivity (handleAuthCode). The state sent along is saved under "key_weichat_state", so
 * that the activity only takes the answer to this request.
 */
public class WeChatLoginService extends LoginService {

	public static final String NAME = "WeiChat";

	/**
	 * Only one sign-in can be pending; a new login replaces the waiting callback.
	 */
	private LoginCallback callback;

	public WeChatLoginService() {
		super(NAME);
	}

	@Override
	public void login(Context context, LoginCallback callback) {
		IWXAPI api = AppConfig.createWxApi(context);
		if (!api.isWXAppInstalled()) {
			// Without WeChat installed, the failure reason is the platform name.
			callback.onAuthFail(NAME);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// A random state for each request, saved before sending so it is in place when the answer
		// arrives.
		req.state = UUID.randomUUID().toString();
		getPreferences(context).edit().putString("key_weichat_state", req.state).commit();
		// Set before sendReq so the answer can find it. It is cleared if sending fails, so no
		// later code reaches a request that already failed.
		this.callback = callback;
		if (!api.sendReq(req)) {
			this.callback = null;
			callback.onAuthFail(NAME);
		}
	}

	/**
	 * WeChat answered the sign-in with this auth code: it is kept as the platform's token.
	 */
	public void handleAuthCode(String code) {
		// The code is saved even when no callback is waiting.
		saveToken(AppContext.getInstance(), code);
		LoginCallback pending = callback;
		// Cleared before the call, so one answer is reported once and a login started inside
		// onAuthSuccess keeps its own callback.
		callback = null;
		if (pending != null) {
			pending.onAuthSuccess(NAME);
		}
	}
}
