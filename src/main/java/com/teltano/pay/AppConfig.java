package com.teltano.pay;

import android.content.Context;

import com.teltano.loochadroid.AppContext;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's WeChat account: its app id, and the WeChat handle that payments and sign-ins go
 * through.
 */
public class AppConfig {

	/**
	 * Read from resources when the class first loads, so AppContext must be set up before then.
	 */
	public static final String APP_ID = AppContext.getInstance().getString(com.teltano.loochashareutil.R.string.wechat_app_id);

	public static IWXAPI createWxApi(Context context) {
		// Every call makes a new handle and registers APP_ID with it before any request is sent.
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		return api;
	}

	public static boolean isWxInstalled(Context context) {
		// Creates and registers a fresh handle just to ask the question.
		return createWxApi(context).isWXAppInstalled();
	}

	/**
	 * Hands the order the server prepared to WeChat; WeChat tells the result to the
	 * WXPayEntryActivity.
	 */
	public static boolean sendPayReq(Context context, PayReq req) {
		return createWxApi(context).sendReq(req);
	}
}
