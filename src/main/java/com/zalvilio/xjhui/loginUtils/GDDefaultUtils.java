/*
 * Network checks for the GD portal. Connectivity and school-parameter checks delegate to
 * PortalProbe under the GD preference file. The reset-password check reads IPs that earlier probes
 * stored, and the last check contacts the client server directly.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 天翼校园门户的网络判断
 */
public class GDDefaultUtils {

	private static final String PREF = "GDSDKCDCLogs";

	/** 网络是否已连通 */
	public static boolean IsHaveNet(Context context) {
		return PortalProbe.probe(context, PREF, GDConstant.DetectURL) == PortalProbe.PROBE_ONLINE;
	}

	/** 是否取得了校园网参数 */
	public static boolean isschoolwifi(Context context) {
		return PortalProbe.isSchoolWifi(context, PREF);
	}

	/**
	 * 修改密码页需要门户分配的用户IP和接入控制器IP；缺少任何一个时返回true（取参数失败）
	 */
	public static boolean isCanReSetPWD(Context context) {
		String userIp = GDPreferencesUtils.getString(context, GDConstant.WLANUSERIP, "");
		String acIp = GDPreferencesUtils.getString(context, GDConstant.WLANACIP, "");
		// A null or empty value for either IP counts as failure, so true means the page cannot be
		// opened.
		return userIp == null || acIp == null || "".equals(userIp) || "".equals(acIp);
	}

	/** 网络检测最后一步：客户端服务器能否访问 */
	public static boolean step5CheckNet(Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(GDConstant.ip).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status below 500 counts as reachable, so redirects and 4xx replies still pass,
			// while exceptions give false.
			return conn.getResponseCode() < 500;
		} catch (Exception e) {
			Logger.write(PREF, "step5CheckNet " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
