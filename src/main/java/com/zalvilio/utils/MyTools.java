/*
 * Maps the active network to a 0 to 4 code, which GDMyTools and GDNetworkUtils return unchanged.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型：0无网络，1为2G，2为3G，3为4G，4为WiFi
 */
public class MyTools {

	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network that is not WiFi is classified by its subtype.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 4;
		}
		// Only the five listed subtypes count as 1 and LTE as 3. Every other subtype, including
		// unknown ones, falls to 2.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 3;
		default:
			return 2;
		}
	}
}
