/*
 * Sends one GD heartbeat by passing KeepRequest the keep URL, UID and ticket saved in GD
 * preferences, plus the GD client identity. Any returned interval is written back to GD
 * preferences.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;

/**
 * 天翼校园门户的在线心跳
 */
public class GDKeepUtils {

	/** 发送一次心跳，返回码见KeepRequest */
	public static int DoKeep(final Context context) {
		return KeepRequest.keep(context, "GDSDKCDCLogs",
				GDPreferencesUtils.getString(context, GDConstant.KEEP_URL, ""),
				GDPreferencesUtils.getString(context, "UID", ""),
				GDPreferencesUtils.getString(context, GDConstant.TICKET, ""),
				GDLoginParams.getTicketUserAgent(context), GDLoginParams.getClientId(context),
				new KeepRequest.IntervalStore() {
					// Runs only after a successful heartbeat whose reply carried an interval
					// element.
					@Override
					public void putInterval(String interval) {
						GDPreferencesUtils.putString(context, GDConstant.INTERVAL, interval);
					}
				});
	}
}
