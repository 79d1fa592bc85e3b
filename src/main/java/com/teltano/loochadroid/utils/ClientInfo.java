/*
 * Builds the strings that describe the app to the server. The user agent constants are built once,
 * when the class loads, from the version name and build fields. The methods read ServerConfig,
 * ServerSetting and LoochaCookie on every call, so they always reflect the current server and
 * user.
 */
package com.teltano.loochadroid.utils;

import android.os.Build;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.ServerSetting;

/**
 * What the app tells the server about itself: its user agent, and the query of the device and
 * the version that goes with the addresses of the server's files and pages.
 */
public class ClientInfo {
	/** The name of the device id among a request's parameters. */
	public static final String DEVICE_ID_PARAM = "device_id";
	/**
	 * Computed once when the class loads, so a changed version name is seen only after the process
	 * restarts.
	 */
	public static final String USER_AGENT = "Loocha/" + PreferenceUtil.getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	/** What the app's web pages get after the browser's own user agent. */
	public static final String userAgentSuffix = " Loocha/" + PreferenceUtil.getVersionName();

	public static String getBaseUrl() {
		return ServerConfig.getInstance().getBaseUrl();
	}

	public static String getServerUrl() {
		return ServerConfig.getInstance().getServerUrl();
	}

	/** "?device_id=..&version=..&user_id=..", for the addresses of the server's files. */
	public static String getCommonQuery() {
		// Shaped as ?device_id=X&version=12&user_id=Y from whatever the getters return right now;
		// a null is written as the text null.
		return "?" + DEVICE_ID_PARAM + "=" + ServerSetting.getServerDeviceId() + "&version=" + PreferenceUtil.getVersionCode(AppContext.getInstance())
				+ "&user_id=" + LoochaCookie.getLoochaUserId();
	}

	/** The app and the device, for the logs that the user sends. */
	public static String getInfo() {
		// Read fresh on every call, so it shows the user who is logged in at that moment.
		return "version: " + PreferenceUtil.getVersionName() + " (" + PreferenceUtil.getVersionCode(AppContext.getInstance()) + ")"
				+ ", device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android: " + Build.VERSION.RELEASE
				+ ", user: " + LoochaCookie.getLoochaUserId();
	}
}
