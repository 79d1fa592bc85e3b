/*
 * Finds this device's IPv4 address, first from the WiFi connection info and then by scanning the
 * network interfaces.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 本机IP地址：连着WiFi时为WiFi地址，否则为第一个非回环的IPv4地址，都没有时为空串
 */
public class Tools {

	public static String getIPAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// WifiManager gives the address in little-endian order, so the low byte is the first
			// octet; for example, 0x0100A8C0 becomes 192.168.0.1. A value of 0 means there is no
			// WiFi address.
			int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				// Returns the first non-loopback IPv4 address, in the order the interfaces are
				// enumerated.
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the method then returns an empty string.
			Logger.write("GDSDKCDCLogs", "Tools getIPAddress Exception " + e);
		}
		return "";
	}
}
