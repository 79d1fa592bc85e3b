/*
 * Process-wide singleton that holds the app key and secret, the ad server addresses read from
 * manifest meta-data, and optional device information. getServer returns null until init has run.
 * setLocationMode has no effect until enablePhoneMode has created a DeviceConfig. The static test
 * flag, which is switched together with logging, picks which of the two addresses getServer
 * returns. getConfigParamString turns the device information into a query string.
 */
package com.cyrovio.ads.manage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.model.DeviceConfig;

import java.net.URLEncoder;

/**
 * 广告管理类：保存接入方的appKey/appSecret、设备信息和广告平台地址。
 * 广告平台地址取自接入方清单中的meta-data（com.cyrovio.ads.SERVER，测试模式用com.cyrovio.ads.TEST_SERVER）。
 */
public class AdManager {

	private static final String META_SERVER = "com.cyrovio.ads.SERVER";
	private static final String META_TEST_SERVER = "com.cyrovio.ads.TEST_SERVER";

	private static AdManager instance = null;

	/** 测试模式：请求测试平台，并带上测试标识 */
	private static boolean testMode = false;

	private String appKey;
	private String appSecret;
	private String server;
	private String testServer;
	private DeviceConfig deviceConfig;
	/** 广告点击事件是否由接入方确认后再执行 */
	private boolean adEventHandleByAccessParty = false;

	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls still share one
	 * object.
	 */
	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * 打开日志模式，同时进入全局测试模式
	 */
	public static void setLogMode(boolean enable) {
		LogUtil.setEnabled(enable);
		testMode = enable;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public void init(Context context, String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		try {
			// If the meta-data bundle is missing, both addresses stay null; a lookup error is only
			// logged, so init does not throw.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				server = meta.getString(META_SERVER);
				testServer = meta.getString(META_TEST_SERVER);
			}
		} catch (Exception e) {
			LogUtil.log("read ad server setting error:" + e.getMessage());
		}
	}

	/** 广告平台地址，测试模式下为测试平台地址 */
	public String getServer() {
		// Evaluated on each call, so switching test mode later changes the address at once;
		// returns null when the chosen meta-data entry was absent.
		return testMode ? testServer : server;
	}

	/** 开启手机模式：随请求上报设备信息 */
	public void enablePhoneMode(Context context) {
		// Builds a fresh DeviceConfig on each call, which drops any location gathered before.
		deviceConfig = new DeviceConfig(context.getApplicationContext());
	}

	/** 定位模式：随请求上报最近一次位置 */
	public void setLocationMode(Context context, boolean enable) {
		// Does nothing when enable is false or before enablePhoneMode; passing false does not
		// clear a location already taken.
		if (enable && deviceConfig != null) {
			deviceConfig.locate(context.getApplicationContext());
		}
	}

	/**
	 * 关闭广告管理：清除接入信息和设备信息，再次使用前需重新init
	 */
	public void close() {
		// The server addresses are kept; only the key, the secret and the device data are cleared.
		appKey = null;
		appSecret = null;
		deviceConfig = null;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public DeviceConfig getDeviceConfig() {
		return deviceConfig;
	}

	public boolean isAdEventHandleByAccessParty() {
		return adEventHandleByAccessParty;
	}

	/**
	 * 随自营平台请求上报的设备参数，未开启手机模式时为空串
	 */
	public String getConfigParamString() {
		// Reads the field once into a local, so a concurrent close cannot null it between the
		// check and the reads below.
		DeviceConfig config = deviceConfig;
		if (config == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// udid, imei and device name are URL-encoded; mcc, mnc and country are appended raw. For
		// example, udid "a b", empty imei, model "X1", mcc "460", mnc "00" and country "CN" give
		// "udid=a+b&imei=&dn=X1&mcc=460&mnc=00&cn=CN".
		sb.append("udid=").append(encode(config.getUdid()));
		sb.append("&imei=").append(encode(config.getImei()));
		sb.append("&dn=").append(encode(config.getDeviceName()));
		sb.append("&mcc=").append(config.getMcc());
		sb.append("&mnc=").append(config.getMnc());
		sb.append("&cn=").append(config.getCountry());
		// ll is added only when both coordinates exist, in Double's toString form as "lat,lon".
		if (config.getLatitude() != null && config.getLongitude() != null) {
			sb.append("&ll=").append(config.getLatitude()).append(",").append(config.getLongitude());
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// Any failure, such as a null value, yields an empty string instead of an exception.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
