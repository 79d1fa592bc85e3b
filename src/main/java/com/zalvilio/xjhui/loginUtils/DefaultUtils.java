/*
 * Answers network questions for the HN portal by delegating to PortalProbe with the HN preference
 * file.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.utils.Constant;

/**
 * 校园门户（HN）的网络判断
 */
public class DefaultUtils {

	private static final String PREF = "HNSDKCDCLogs";

	/** 网络是否已连通 */
	public static boolean IsHaveNet(Context context) {
		// Probing also stores school parameters whenever the portal redirects.
		return PortalProbe.probe(context, PREF, Constant.DetectURL) == PortalProbe.PROBE_ONLINE;
	}

	/** 是否取得了校园网参数 */
	public static boolean isschoolwifi(Context context) {
		return PortalProbe.isSchoolWifi(context, PREF);
	}
}
