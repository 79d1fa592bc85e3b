/*
 * Sends one HN heartbeat by passing KeepRequest the keep URL, UID and ticket saved in HN
 * preferences, plus the HN client identity. Any returned interval is written back to HN
 * preferences.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;

/**
 * 校园门户（HN）的在线心跳
 */
public class KeepUtils {

	/** 发送一次心跳，返回码见KeepRequest */
	public static int DoKeep(final Context context) {
		return KeepRequest.keep(context, "HNSDKCDCLogs",
				PreferencesUtils.getString(context, Constant.KEEP_URL, ""),
				PreferencesUtils.getString(context, "UID", ""),
				PreferencesUtils.getString(context, Constant.TICKET, ""),
				LoginParams.getTicketUserAgent(context), LoginParams.getClientId(context),
				new KeepRequest.IntervalStore() {
					// Runs only after a successful heartbeat whose reply carried an interval
					// element.
					@Override
					public void putInterval(String interval) {
						PreferencesUtils.putString(context, Constant.INTERVAL, interval);
					}
				});
	}
}
