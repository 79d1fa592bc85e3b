/*
 * Talks to the hotspot gateway over HttpURLConnection: every request goes through open, and each
 * reply page goes to ShWifiXmlParser. login reads the gateway parameters from
 * CampusSettings.wifiRedirect and posts the credentials to their login url. On code 50 it stores
 * the logoff url, which logoff later uses and clears on 150. The online-list and kick-off calls
 * build GET urls from the same parameters plus the saved account. Failures reach the caller as
 * ConnectException, HttpException or HttpRequestStatusException.
 */
package com.teltano.wifi.processor;

import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.wifi.model.ShWifiAuthenticationReply;
import com.teltano.wifi.model.ShWifiLogoffReply;
import com.teltano.wifi.model.ShWifiOnlineResp;
import com.teltano.wifi.model.ShWifiRedirect;
import com.teltano.wifi.utils.ShWifiXmlParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 热点（WISPr）客户端：用检测网络时得到的网关参数（CampusSettings.wifiRedirect）登录、扫码授权、
 * 查询及下线在线设备；登录成功后保存下线地址，下线成功后清除。
 */
public class WifiProcessor {

	/**
	 * Connect and read timeout in milliseconds, 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;

	/** 不在热点中（没有网关参数）时的应答码 */
	private static final String CODE_NOT_HOTAREA = "160";

	private static String encode(String value) {
		try {
			// A null value is sent as an empty parameter; e.g. "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String credentials(String account, String password) {
		// E.g. account "u1" and password "p&1" give
		// "UserName=u1&Password=p%261&button=Login&FNAME=0&OriginatingServer=".
		return "UserName=" + encode(account) + "&Password=" + encode(password)
				+ "&button=Login&FNAME=0&OriginatingServer=";
	}

	/**
	 * 发出请求并返回响应流；body为null时用GET。连接失败抛ConnectException，HTTP状态不是200抛HttpException。
	 */
	private static InputStream open(String url, String body) throws ConnectException, HttpException {
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Redirects are not followed, so a redirect status from the gateway is not 200 and
			// ends in HttpException.
			conn.setInstanceFollowRedirects(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				// The body is written before getResponseCode, which is the call that sends the
				// request and waits for the answer.
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException(status);
			}
			return conn.getInputStream();
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectException(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Every reply that can't be parsed becomes one HttpRequestStatusException with ERR_UNKNOW as
	 * its status text.
	 */
	private static HttpRequestStatusException badReply(Exception e) {
		return new HttpRequestStatusException(String.valueOf(HttpRequestStatusException.ERR_UNKNOW));
	}

	/**
	 * A locally made reply with code 160 and no other fields, so callers handle "not in a hotspot"
	 * like any gateway answer.
	 */
	private static ShWifiAuthenticationReply notHotArea() {
		ShWifiAuthenticationReply reply = new ShWifiAuthenticationReply();
		reply.responseCode = CODE_NOT_HOTAREA;
		return reply;
	}

	private static ShWifiAuthenticationReply authenticate(String url, String body)
			throws ConnectException, HttpException, HttpRequestStatusException {
		InputStream is = open(url, body);
		try {
			return ShWifiXmlParser.getAuthenticationReply(is);
		} catch (Exception e) {
			throw badReply(e);
		}
	}

	private static ShWifiLogoffReply logoffAt(String url)
			throws ConnectException, HttpException, HttpRequestStatusException {
		InputStream is = open(url, null);
		try {
			return ShWifiXmlParser.getLogoffReply(is);
		} catch (Exception e) {
			throw badReply(e);
		}
	}

	/**
	 * 用账号密码登录热点；成功（50）时保存下线地址，needSave时保存账号密码
	 */
	public ShWifiAuthenticationReply login(String account, String password, boolean needSave)
			throws ConnectException, HttpException, HttpRequestStatusException {
		ShWifiRedirect redirect;
		// a check of the network clears the gateway's parameters until it finds them anew: read them
		// once no check is running (checkWifiNetwork holds its processor)
		synchronized (ProcessorFactory.getApi(BroadbandApplyProcessor.class)) {
			redirect = CampusSettings.wifiRedirect;
		}
		// Without gateway parameters or a login url nothing is sent, and the caller gets code 160.
		if (redirect == null || TextUtils.isEmpty(redirect.loginUrl)) {
			return notHotArea();
		}
		ShWifiAuthenticationReply reply = authenticate(redirect.loginUrl, credentials(account, password));
		// Only code 50 saves anything. A null logoff url is stored as empty, which logoff then
		// treats as already offline.
		if (TextUtils.equals(reply.responseCode, "50")) {
			CampusSettings.setLogoffUrl(reply.logoffUrl == null ? "" : reply.logoffUrl);
			if (needSave) {
				CampusSettings.saveWifiLogin(account, password);
			}
		}
		return reply;
	}

	/**
	 * 扫描另一台设备的上网二维码，用本账号为它授权
	 */
	public ShWifiAuthenticationReply scan(String qrcode, String account, String password)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// The QR code content is itself the url posted to. Unlike login, no gateway parameters are
		// needed, and no logoff url or account is saved.
		return authenticate(qrcode, credentials(account, password));
	}

	/**
	 * 本机下线；成功（150）时清除下线地址
	 */
	public ShWifiLogoffReply logoff() throws ConnectException, HttpException, HttpRequestStatusException {
		// An empty saved url means there is no login to undo: a reply with code 150 is made
		// locally without any request.
		String url = CampusSettings.getLogoffUrl();
		if (TextUtils.isEmpty(url)) {
			ShWifiLogoffReply reply = new ShWifiLogoffReply();
			reply.responseCode = "150";
			return reply;
		}
		ShWifiLogoffReply reply = logoffAt(url);
		// The url is cleared only on 150, so a failed logoff can be retried with the same url.
		if (TextUtils.equals(reply.responseCode, "150")) {
			CampusSettings.setLogoffUrl("");
		}
		return reply;
	}

	/**
	 * 让本账号下的另一台在线设备下线
	 */
	public ShWifiLogoffReply logoff(String userip, String nasip)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// Without a kick-off url the call fails at once with ERR_UNKNOW instead of sending
		// anything.
		ShWifiRedirect redirect = CampusSettings.wifiRedirect;
		if (redirect == null || TextUtils.isEmpty(redirect.kickOffUrl)) {
			throw new HttpRequestStatusException(String.valueOf(HttpRequestStatusException.ERR_UNKNOW));
		}
		// Joins with "&" when the url already has a query, otherwise with "?"; e.g. a url ending
		// in "?x=1" gets "&UserName=…", while one without a query gets "?UserName=…".
		String url = redirect.kickOffUrl + (redirect.kickOffUrl.contains("?") ? "&" : "?")
				+ "UserName=" + encode(CampusSettings.getWifiLoginAccount())
				+ "&UserIP=" + encode(userip) + "&NasIP=" + encode(nasip);
		return logoffAt(url);
	}

	/**
	 * 查询本账号的在线设备
	 */
	public ShWifiOnlineResp getOnlineList() throws ConnectException, HttpException, HttpRequestStatusException {
		ShWifiRedirect redirect = CampusSettings.wifiRedirect;
		if (redirect == null || TextUtils.isEmpty(redirect.onlineUrl)) {
			throw new HttpRequestStatusException(String.valueOf(HttpRequestStatusException.ERR_UNKNOW));
		}
		// Same query rule as the kick-off url, with the saved login account as the only parameter.
		String url = redirect.onlineUrl + (redirect.onlineUrl.contains("?") ? "&" : "?")
				+ "UserName=" + encode(CampusSettings.getWifiLoginAccount());
		InputStream is = open(url, null);
		try {
			return ShWifiXmlParser.getOnlineResp(is);
		} catch (Exception e) {
			throw badReply(e);
		}
	}

	/**
	 * 退出应用时让本机下线
	 */
	public void goOffline() throws ConnectException, HttpException, HttpRequestStatusException {
		// Behaves exactly like logoff(), including the local 150 reply when no logoff url is
		// saved.
		logoff();
	}
}
