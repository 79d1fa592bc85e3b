/*
 * Answers questions about connectivity and the app's processes from the system services. The
 * connection checks share activeInfo, which gives null without a context or connectivity manager,
 * so each check then reads false. The address lookups share findAddress, which walks the
 * interfaces and gives "" on any failure. The process checks scan the running processes; when that
 * list is missing, the foreground check says false and the main-process check says true.
 */
package com.teltano.loochadroid.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The state of the device's network and of the app's process.
 */
public class NetworkUtil {
	/** The campus Wi-Fi networks of the carrier carry this in their name. */
	private static final String CAMPUS_SSID = "chinanet";

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Connected to a Wi-Fi network of the campus carrier. */
	public static boolean isCampusWifiConnected(Context context) {
		if (!isWifi(context)) {
			return false;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// The SSID is matched in lower case as a substring, so a name such as "ChinaNet-Campus"
		// matches, and the quotes the system may wrap around it do no harm.
		return ssid != null && ssid.toLowerCase().contains(CAMPUS_SSID);
	}

	/** The first IPv4 address of the device that is no loopback, or "". */
	public static String getIpAddress() {
		return findAddress(false);
	}

	/** The IPv4 address of the mobile data interface (not Wi-Fi), or "". */
	public static String getWanIp() {
		return findAddress(true);
	}

	private static String findAddress(boolean wanOnly) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : interfaces) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				// With wanOnly, interfaces whose names start with wlan or eth are skipped, leaving
				// the others. The first IPv4 address of the first usable interface wins.
				if (wanOnly && (ni.getName().startsWith("wlan") || ni.getName().startsWith("eth"))) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are passed over, so an interface that has only those moves
					// the search on to the next interface.
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil2.warn("NetworkUtil", "no address: ", e);
		}
		return "";
	}

	/** One of the app's activities is in the foreground of the device. */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String pkg = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (pkg.equals(info.processName)) {
				// Only the process named after the package counts: its importance alone decides,
				// and other processes of the app are not looked at.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isMainProcess(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				// The entry of this pid decides: the process is the main one only when its name
				// equals the package name. When the pid is not listed, true is returned.
				return context.getPackageName().equals(info.processName);
			}
		}
		return true;
	}
}
