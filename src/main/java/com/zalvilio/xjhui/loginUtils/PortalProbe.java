/*
 * Detects the campus portal and gathers local identity for both portals, with the caller's
 * preference-file name keeping their data apart. probe opens the detect URL without following
 * redirects. On a 3xx with a Location header, it saves that URL's query parameters, then fetches
 * the same URL as config XML and saves its known elements, all in one commit. The check methods
 * read only what probe, saveSsid and other callers stored earlier, so they reflect the last probe
 * rather than the live network.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zalvilio.utils.Logger;
import com.zalvilio.utils.Tools;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 两套门户（HN、GD）共用的网络探测和本机参数。
 * 探测：访问检测地址，不跟随重定向。未认证的校园网把它重定向到门户的配置地址，重定向地址的查询参数
 * （wlanuserip、wlanacip、schoolid、domain、area）和配置地址返回的XML中各元素（ticket-url、auth-url、
 * state-url、auth-type、auth-default、query-url）按名字存入门户的偏好文件；直接返回204表示网络已通。
 */
class PortalProbe {

	private static final int TIMEOUT = 10000;
	/**
	 * These are also the first five SCHOOL_KEYS, and clearSchool relies on that order to blank
	 * only the keys after them.
	 */
	private static final String[] REDIRECT_PARAMS = {"wlanuserip", "wlanacip", "schoolid", "domain", "area"};
	private static final String[] SCHOOL_KEYS = {"wlanuserip", "wlanacip", "schoolid", "domain", "area",
			"ticket-url", "auth-type", "auth-url", "state-url", "auth-default", "query-url"};

	/** 探测结果：-1连接失败，0已连通，1被门户重定向 */
	static final int PROBE_FAILED = -1;
	static final int PROBE_ONLINE = 0;
	static final int PROBE_REDIRECTED = 1;

	private static SharedPreferences prefs(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Redirects are not followed so that probe can read the portal's Location header itself.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	/**
	 * 访问检测地址；被重定向时取得并保存学校网络参数
	 */
	static int probe(Context context, String prefName, String detectUrl) {
		HttpURLConnection conn = null;
		try {
			conn = open(detectUrl);
			int status = conn.getResponseCode();
			// A 204 means no portal intercepted the request, and nothing is stored.
			if (status == HttpURLConnection.HTTP_NO_CONTENT) {
				return PROBE_ONLINE;
			}
			String location = conn.getHeaderField("Location");
			// Any other 2xx, 4xx or 5xx status, or a 3xx without a Location, counts as failure.
			if (status / 100 != 3 || location == null) {
				return PROBE_FAILED;
			}
			SharedPreferences.Editor editor = prefs(context, prefName).edit();
			Uri uri = Uri.parse(location);
			// Absent parameters are skipped, so values stored by earlier probes survive instead of
			// being cleared.
			for (String name : REDIRECT_PARAMS) {
				String value = uri.getQueryParameter(name);
				if (value != null) {
					editor.putString(name, value);
				}
			}
			// Config fetch errors jump to the catch before commit, so this probe's redirect
			// parameters are discarded too.
			readConfig(location, editor);
			// commit writes synchronously, so callers can read the values as soon as probe
			// returns.
			editor.commit();
			return PROBE_REDIRECTED;
		} catch (Exception e) {
			Logger.write(prefName, "probe " + detectUrl + " failed : " + e);
			return PROBE_FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 读取门户配置XML，把每个元素的文本按元素名存入 */
	private static void readConfig(String configUrl, SharedPreferences.Editor editor) throws Exception {
		HttpURLConnection conn = open(configUrl);
		try {
			// A non-200 config reply stores no XML values, but the redirect parameters are still
			// committed by probe.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream is = conn.getInputStream();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					for (String key : SCHOOL_KEYS) {
						if (key.equals(name)) {
							// Element text is trimmed, and an element with child tags makes
							// nextText throw, which fails the whole probe.
							editor.putString(key, parser.nextText().trim());
							break;
						}
					}
				}
				event = parser.next();
			}
			is.close();
		} finally {
			conn.disconnect();
		}
	}

	/** 清空门户配置；重定向给的本机参数（用户IP等）保留，在线时探测得不到它们，网络检测和改密码页仍用登录时的 */
	static void clearSchool(Context context, String prefName) {
		SharedPreferences.Editor editor = prefs(context, prefName).edit();
		// Starts after the redirect keys, so with the current arrays it blanks indices 5 to 10,
		// the six config keys.
		for (int i = REDIRECT_PARAMS.length; i < SCHOOL_KEYS.length; i++) {
			editor.putString(SCHOOL_KEYS[i], "");
		}
		editor.commit();
	}

	/** 是否取得了校园网的预登录和认证地址 */
	static boolean isSchoolWifi(Context context, String prefName) {
		SharedPreferences sp = prefs(context, prefName);
		// Both URLs must be non-empty, so after clearSchool this stays false until a later probe
		// is redirected again.
		return !"".equals(sp.getString("ticket-url", "")) && !"".equals(sp.getString("auth-url", ""));
	}

	/** 门户分配的用户IP与本机IP一致 */
	static boolean checkIp(Context context, String prefName) {
		String ip = prefs(context, prefName).getString("wlanuserip", "");
		// An empty stored IP never matches, so a device that was never probed reads as a mismatch.
		return !"".equals(ip) && ip.equals(Tools.getIPAddress(context));
	}

	/** 当前连接的WiFi名称，没有时为空串 */
	static String currentSsid(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			String ssid = info == null ? null : info.getSSID();
			// The system's placeholder for an unknown SSID is turned into an empty string, the
			// same as null.
			return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid;
		} catch (Exception e) {
			return "";
		}
	}

	/** 记住登录时连接的WiFi */
	static void saveSsid(Context context, String prefName, String key) {
		// An unknown WiFi saves an empty string, which hasLoginOnSsid then never matches.
		prefs(context, prefName).edit().putString(key, currentSsid(context)).commit();
	}

	/** 已登录（SID为1）且保存的WiFi就是当前WiFi */
	static boolean hasLoginOnSsid(Context context, String prefName, String key) {
		SharedPreferences sp = prefs(context, prefName);
		String saved = sp.getString(key, "");
		// SID defaults to "0", so a missing login flag reads as logged out.
		return "1".equals(sp.getString("SID", "0")) && !"".equals(saved) && saved.equals(currentSsid(context));
	}

	/** 客户端标识：首次使用时生成并保存 */
	static String clientId(Context context, String prefName) {
		SharedPreferences sp = prefs(context, prefName);
		String id = sp.getString("client-id", "");
		if ("".equals(id)) {
			// Committed before returning, so every later call gets this same id.
			id = UUID.randomUUID().toString().toUpperCase();
			sp.edit().putString("client-id", id).commit();
		}
		return id;
	}

	/** 报文中的user-agent */
	static String userAgent(int versionCode) {
		return "CCTP/android" + Build.VERSION.RELEASE + "/" + versionCode;
	}

	static String hostName() {
		return Build.MODEL;
	}

	/** 第一个全局IPv6地址，没有时为空串 */
	static String ipv6() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Loopback and link-local addresses are skipped, so only a wider-scope address
					// is returned.
					if (addr instanceof Inet6Address && !addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
						String text = addr.getHostAddress();
						int scope = text.indexOf('%');
						// A zone suffix starting at % is cut off.
						return scope < 0 ? text : text.substring(0, scope);
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/** WiFi网卡的MAC地址 */
	static String macAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac.toUpperCase();
		} catch (Exception e) {
			return "";
		}
	}

	/** 加上门户分配的域，已带域的账号不变 */
	static String account(String account, Context context, String prefName) {
		String domain = prefs(context, prefName).getString("domain", "");
		// A null account or an empty stored domain also returns the input unchanged.
		if (account == null || "".equals(domain) || account.contains("@")) {
			return account;
		}
		return account + "@" + domain;
	}
}
