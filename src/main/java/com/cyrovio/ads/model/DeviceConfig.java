/*
 * Collects device details for ad requests in the constructor: the Android ID, the device id when
 * the phone-state permission is held, the model, the locale country, and the operator's mcc and
 * mnc. locate adds latitude and longitude from the newest last-known fix among the enabled
 * providers, and only when a location permission is held. The coordinates stay null until locate
 * succeeds.
 */
package com.cyrovio.ads.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 随广告请求上报的设备信息，取不到的项为空串；经纬度只在开启定位模式并取得位置时才有
 */
public class DeviceConfig {

	private String udid = "";
	private String imei = "";
	private String deviceName = "";
	private String mcc = "";
	private String mnc = "";
	private String country = "";
	private Double latitude;
	private Double longitude;

	public DeviceConfig(Context context) {
		udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (udid == null) {
			udid = "";
		}
		deviceName = Build.MODEL;
		country = Locale.getDefault().getCountry();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getNetworkOperator();
			// The operator code is the MCC (its first three digits) followed by the MNC; e.g.
			// "46000" gives mcc "460" and mnc "00". A code of three characters or fewer leaves
			// both empty.
			if (operator != null && operator.length() > 3) {
				mcc = operator.substring(0, 3);
				mnc = operator.substring(3);
			}
			// The device id is read only when READ_PHONE_STATE is granted; without it imei stays
			// empty.
			if (granted(context, Manifest.permission.READ_PHONE_STATE)) {
				String id = tm.getDeviceId();
				if (id != null) {
					imei = id;
				}
			}
		} catch (Exception e) {
			// Any failure in this block, such as a missing telephony service, leaves imei empty,
			// while mcc and mnc keep whatever was set before the failure.
			imei = "";
		}
	}

	private static boolean granted(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** 取最近一次已知位置作为经纬度 */
	public void locate(Context context) {
		// Either the coarse or the fine permission is enough; with neither, coordinates from an
		// earlier call are left unchanged.
		if (!granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				&& !granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
			return;
		}
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			// Only enabled providers are asked, and the fix with the latest getTime wins. If no
			// provider has a fix, earlier coordinates stay as they were.
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
			if (best != null) {
				latitude = best.getLatitude();
				longitude = best.getLongitude();
			}
		} catch (SecurityException e) {
			// A SecurityException wipes coordinates from an earlier call, so getConfigParamString
			// then leaves out ll.
			latitude = null;
			longitude = null;
		}
	}

	public String getUdid() {
		return udid;
	}

	public String getImei() {
		return imei;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public String getCountry() {
		return country;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}
