/*
 * WiFi-state checks for the HN portal, each delegating to PortalProbe under the HN preference
 * file, with the tag only logged or ignored.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Logger;

/**
 * 判断当前WiFi的网络状态，tag标明调用处
 */
public class WifiDefaultUtils {

	private static final String PREF = "HNSDKCDCLogs";

	public static void SchoolRemoveSPdata(String tag, Context context) {
		Logger.write(PREF, "SchoolRemoveSPdata " + tag);
		// Blanks only the config-XML keys and keeps redirect parameters such as wlanuserip.
		PortalProbe.clearSchool(context, PREF);
	}

	/** 探测后是否取得了校园网参数 */
	public static boolean isschoolwifi(String tag, Context context) {
		// The tag is unused here.
		return PortalProbe.isSchoolWifi(context, PREF);
	}

	/** 网络是否已连通（检测地址直接返回） */
	public static boolean ishaveNet(Context context) {
		return PortalProbe.probe(context, PREF, Constant.DetectURL) == PortalProbe.PROBE_ONLINE;
	}

	/** 是否已在当前WiFi上登录 */
	public static boolean ishaveSpAndSsid(Context context) {
		return PortalProbe.hasLoginOnSsid(context, PREF, Constant.WIFISSID);
	}
}
