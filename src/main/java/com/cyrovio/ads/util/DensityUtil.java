/*
 * Small device helpers: dp-to-pixel conversion, choice of a cache directory for downloaded
 * materials, and network state queries. The network helpers catch every exception and fall back to
 * 0, false, an empty string or null entries, so callers get a value even without the needed
 * permissions.
 */
package com.cyrovio.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 屏幕密度换算及设备、网络信息工具
 */
public class DensityUtil {

	/** dp转像素，四舍五入 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Integer overload that calls dip2px, so both round the same way.
	 */
	public static int dpToPx(Context context, int dp) {
		return dip2px(context, dp);
	}

	/** 广告素材保存目录：有外部存储时用外部缓存目录，否则用应用缓存目录；创建失败返回null */
	public static File getCacheDir(Context context, String name) {
		File base = null;
		// The external cache is tried only when storage is mounted; if getExternalCacheDir returns
		// null, the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, name);
		// 几个素材任务可能同时创建目录，mkdirs在别的任务已建好时也返回false
		if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
			return null;
		}
		return dir;
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/** 网络类型：0无网络，1以太网，2 WiFi，3移动网络 */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return 0;
			}
			// Other connection types, such as Bluetooth, report 0, the same as no network.
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return 2;
			case ConnectivityManager.TYPE_MOBILE:
				return 3;
			case ConnectivityManager.TYPE_ETHERNET:
				return 1;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** 当前WiFi的“SSID,BSSID”，没有WiFi连接时为空串 */
	public static String getWifiInfo(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			// A missing BSSID is treated as no WiFi connection.
			if (info == null || info.getBSSID() == null) {
				return "";
			}
			// The quotes Android puts around the SSID are stripped, so a quoted "home" becomes
			// home.
			return info.getSSID().replace("\"", "") + "," + info.getBSSID();
		} catch (Exception e) {
			return "";
		}
	}

	/** 本机IPv4地址和MAC地址，取不到的一项为null */
	public static String[] getIpAndMac(Context context) {
		String[] result = new String[2];
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			// The outer loop stops once an IPv4 address is found, so the first interface that is
			// up, is not loopback and carries one supplies both values.
			while (nis != null && nis.hasMoreElements() && result[0] == null) {
				NetworkInterface ni = nis.nextElement();
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				Enumeration<InetAddress> addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address) {
						result[0] = addr.getHostAddress();
						// The MAC comes from the same interface as the IP; a null hardware address
						// leaves the second entry null and keeps the IP.
						byte[] mac = ni.getHardwareAddress();
						if (mac != null) {
							StringBuilder sb = new StringBuilder();
							for (byte b : mac) {
								if (sb.length() > 0) {
									sb.append(':');
								}
								// Each byte is printed as two uppercase hex digits, with colons
								// between bytes; six bytes give 17 characters.
								sb.append(String.format("%02X", b));
							}
							result[1] = sb.toString();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			// An exception keeps whatever was already found, so the result may be partial.
			return result;
		}
		return result;
	}
}
