/*
 * HN-side facade in which probing, IP and SSID checks, client identity and the account domain all
 * go through PortalProbe with the HN preference file, while IPv4 comes from Tools.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Tools;

/**
 * 门户登录参数：学校网络参数的探测与检查，以及报文中的本机信息
 */
public class LoginParams {

	private static final String PREF = "HNSDKCDCLogs";

	/** 探测门户，取得学校网络参数 */
	public static void getUseFulurl(Context context) {
		// The probe's result code is ignored, and callers read the stored parameters afterwards.
		PortalProbe.probe(context, PREF, Constant.DetectURL);
	}

	/** 探测门户，tag标明调用处 */
	public static void getWifiUseFulurl(String tag, Context context) {
		// Only the tag is logged, and the probe itself matches getUseFulurl.
		com.zalvilio.utils.Logger.write(PREF, "getWifiUseFulurl " + tag);
		PortalProbe.probe(context, PREF, Constant.DetectURL);
	}

	/** 门户分配的用户IP与本机IP是否一致 */
	public static boolean checkip(Context context) {
		return PortalProbe.checkIp(context, PREF);
	}

	/** 登录成功后记住当前WiFi */
	public static void setwifiinfo(Context context) {
		PortalProbe.saveSsid(context, PREF, Constant.WIFISSID);
	}

	/**
	 * Generated once and then reused from HN preferences.
	 */
	public static String getClientId(Context context) {
		return PortalProbe.clientId(context, PREF);
	}

	public static String getTicketUserAgent(Context context) {
		// The context is unused, so the string depends only on the OS release and the HN version
		// code.
		return PortalProbe.userAgent(Constant.VersionCode);
	}

	public static String getHostname() {
		return PortalProbe.hostName();
	}

	public static String getIpv4(Context context) {
		return Tools.getIPAddress(context);
	}

	public static String getIpv6() {
		return PortalProbe.ipv6();
	}

	public static String getMacAddr(Context context) {
		return PortalProbe.macAddress(context);
	}

	/** 登录账号：加上门户分配的域 */
	public static String getAccount(String account, Context context) {
		// The domain comes from the last probe's redirect, so the result can change after each
		// probe.
		return PortalProbe.account(account, context, PREF);
	}
}
