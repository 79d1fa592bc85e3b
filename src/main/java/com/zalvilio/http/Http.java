/*
 * Reports the logged-in device's school, account, model, OS release, client id and version code to
 * the marketing URL as one JSON POST.
 */
package com.zalvilio.http;

import android.content.Context;
import android.os.Build;

import com.zalvilio.network.ResponseInfo;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.loginUtils.LoginParams;

import org.json.JSONObject;

/**
 * 校园门户（HN）的HTTP请求
 */
public class Http {

	/**
	 * 登录成功后在后台上报手机营销数据（学校、账号、机型、系统版本）
	 */
	public static void sendPhoneMarketingData(Context context, String schoolid, String uid) {
		// The JSON is built on the caller's thread, and if any put fails the report is dropped
		// silently.
		final JSONObject json = new JSONObject();
		try {
			json.put("schoolid", schoolid);
			json.put("uid", uid);
			json.put("model", Build.MODEL);
			json.put("os", "android " + Build.VERSION.RELEASE);
			json.put("clientid", LoginParams.getClientId(context));
			json.put("version", Constant.VersionCode);
		} catch (Exception e) {
			return;
		}
		// The POST runs on a new plain thread, so the caller never waits; the status code is only
		// logged, never returned.
		new Thread() {
			@Override
			public void run() {
				ResponseInfo info = GDHttp.postString(Constant.MarketingURL, null, null, json.toString());
				Logger.write("HNSDKCDCLogs", "sendPhoneMarketingData status : " + info.getStatusCode());
			}
		}.start();
	}
}
