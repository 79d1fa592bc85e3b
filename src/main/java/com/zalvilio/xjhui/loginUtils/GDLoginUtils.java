/*
 * Runs a portal client's ticket and login exchanges over HTTP and keeps their results in shared
 * preferences. DoTicket sends encrypted device details to the ticket URL and, on a 0 code, stores
 * the returned ticket and expiry; DoLogin and DoPcLogin send encrypted credentials plus a ticket
 * to the auth URL, and only DoLogin stores the returned userid, keep and term values. Every
 * request goes through one PortalCipher kept in the PortalShared singleton, which is created on
 * first use, initialized once, bound to the user, used to encrypt the XML body, and later used to
 * decrypt the reply or update itself from it. DoLogin builds its package from the ticket stored
 * under GDConstant.TICKET, the key getTicketInfo writes after a successful ticket exchange, so a
 * ticket call normally comes first. Failures are reported as int codes, never as exceptions from
 * the network path.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All members are static; ischecknet is the only mutable static, so every caller in the process
 * sees the same value.
 */
public class GDLoginUtils {

	/**
	 * Set only by DoTicket when checknet is true: true if the ticket URL answered HTTP 200, false
	 * for any other status. When an exception occurs the catch blocks return before reaching it,
	 * so it keeps its previous value.
	 */
	public static boolean ischecknet = false;

	/**
	 * Milliseconds allowed to open the TCP connection, passed as
	 * HttpConnectionParams.CONNECTION_TIMEOUT; 30 * 1000 = 30000.
	 */
	static int CONNECTION_TIMEOUT = 30 * 1000;

	/**
	 * Milliseconds a socket read may block waiting for data; when it expires the read throws
	 * SocketTimeoutException, which the callers map to 303.
	 */
	static int SO_TIMEOUT = 30 * 1000;

	/**
	 * 登陆
	 * 
	 * @param account
	 * @param password
	 * @param vertify
	 * @param context
	 * @return
	 */
	public static int DoLogin(String account, String password, String vertify,
			Context context) {

		Logger.write("GDSDKCDCLogs", "login mAccount : " + account);

		// The cipher lives in the PortalShared singleton so that state changed here, including by
		// zsmUpdate after a 13 or 200 code, carries over to the next request; it is created and
		// stored only when none exists yet.
		PortalShared ps = PortalShared.getInstance();
		PortalCipher mPortalCipher = ps.getPortalCipher();
		if (mPortalCipher == null) {
			mPortalCipher = new PortalCipher();
			ps.setPortalCipher(mPortalCipher);
		}

		mPortalCipher.setContext(context);
		// setContext runs before zsmInitial so the context is in place at initialization, and
		// zsmInitial runs only once per cipher instance.
		if (!mPortalCipher.isInitial()) {
			mPortalCipher.zsmInitial();
		}

		// The user is set and getZsmInfo called before zsmEncrypt, the same order DoPcLogin and
		// DoTicket keep.
		mPortalCipher.setUser(account);
		mPortalCipher.getZsmInfo();

		String packageBody = BuildAuthPackage(context, account, password,
				PortalInfoMgr.genLocalTime(), vertify);

		// A null result from zsmEncrypt is reported as 999 before any network traffic.
		byte[] cipherPackage = mPortalCipher.zsmEncrypt(packageBody.getBytes());
		if (cipherPackage == null) {
			return 999;
		}

		// The MD5 is taken over the encrypted bytes, not the plain XML, and travels as the
		// CDC-Checksum header.
		String checksum = PortalInfoMgr.genMD5(cipherPackage);

		// 登陆使用认证地址
		String authAuthUrl = GDPreferencesUtils.getString(context,
				GDConstant.AUTHAUTHURL, "");
		// authAuthUrl falls back to an empty string when no auth URL has been stored.
		Logger.xjhui_write("hehe", "login url : " + authAuthUrl);

		Logger.write("GDSDKCDCLogs", "login url : " + authAuthUrl);

		try {
			// A new client is built on every call, so no connection or cookie state carries over
			// between requests.
			DefaultHttpClient client = new DefaultHttpClient();

			// Three limits apply: 30000 ms to obtain a connection from the connection manager,
			// CONNECTION_TIMEOUT to connect, and SO_TIMEOUT for each read.
			HttpParams params = client.getParams();
			// 设置超时时间为30秒
			ConnManagerParams.setTimeout(params, 30000);
			params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT);
			params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					SO_TIMEOUT);

			HttpPost httpPost = new HttpPost(authAuthUrl);
			httpPost.setHeader("Accept", "*/*");
			httpPost.setHeader("Content-type", "text/html");

			// The User-Agent and Client-ID headers carry the same GDLoginParams values that
			// BuildAuthPackage writes inside the encrypted XML.
			httpPost.addHeader("User-Agent",
					GDLoginParams.getTicketUserAgent(context));
			httpPost.addHeader("Algo-ID", mPortalCipher.getAlgoId());
			httpPost.addHeader("Client-ID",
					GDLoginParams.getClientId(context));
			httpPost.addHeader("CDC-Checksum", checksum);

			// Concatenating a byte array logs its identity string, not its contents.
			Logger.write("GDSDKCDCLogs", "login cipherPackage : "
					+ cipherPackage);

			// The ciphertext enters the body as a String built with the platform default charset;
			// the checksum above was computed on the bytes before this conversion.
			httpPost.setEntity(new StringEntity(new String(cipherPackage)));

			// execute blocks until the reply arrives or a timeout fires; on Android this network
			// call must not run on the main thread.
			HttpResponse response = client.execute(httpPost);

			Logger.xjhui_write("hehe", "login返回码 : "
					+ response.getStatusLine().getStatusCode());

			Logger.write("GDSDKCDCLogs", "login返回码 : "
					+ response.getStatusLine().getStatusCode());

			// Status and header checks, decryption and storage all happen in
			// dealwithAuthResponseCode, whose int is returned unchanged.
			int responseCode = dealwithAuthResponseCode(response, mPortalCipher,
					account, password, vertify, context);

			return responseCode;
		} catch (SocketTimeoutException e) {
			// Read timeouts and connect timeouts both map to 303; these catches have to stand
			// before catch (Exception), since Java rejects a subtype catch placed after its
			// supertype.
			Logger.write("GDSDKCDCLogs", "LoginUtils DoLogin SocketTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("GDSDKCDCLogs", "LoginUtils DoLogin ConnectTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			// Other failures are split by message text: an exception whose toString contains
			// refuse, such as a connection refused error, gives 202, and everything else gives
			// 666.
			if (e.toString().contains("refuse")) {
				Logger.write("GDSDKCDCLogs", "LoginUtils DoLogin refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 202;
			} else {
				Logger.write("GDSDKCDCLogs", "LoginUtils DoLogin Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 666;
			}

		}
	}
	
	/**
	 * pc登陆
	 * 
	 * @param account
	 * @param password
	 * @param vertify
	 * @param ticket
	 * @param context
	 * @return
	 */
	public static int DoPcLogin(String account, String password, String vertify, String ticket,
			Context context) {

		Logger.write("GDSDKCDCLogs", "DoPcLogin mAccount : " + account);

		PortalShared ps = PortalShared.getInstance();
		PortalCipher mPortalCipher = ps.getPortalCipher();
		if (mPortalCipher == null) {
			mPortalCipher = new PortalCipher();
			ps.setPortalCipher(mPortalCipher);
		}

		mPortalCipher.setContext(context);
		if (!mPortalCipher.isInitial()) {
			mPortalCipher.zsmInitial();
		}

		mPortalCipher.setUser(account);
		mPortalCipher.getZsmInfo();

		// Unlike DoLogin, the ticket comes from the caller and is XML-escaped by
		// PcBuildAuthPackage, rather than read from preferences.
		String packageBody = PcBuildAuthPackage(context, account, password,
				PortalInfoMgr.genLocalTime(), vertify, ticket);

		byte[] cipherPackage = mPortalCipher.zsmEncrypt(packageBody.getBytes());
		if (cipherPackage == null) {
			return 999;
		}

		String checksum = PortalInfoMgr.genMD5(cipherPackage);

		// 登陆使用认证地址
		String authAuthUrl = GDPreferencesUtils.getString(context,
				GDConstant.AUTHAUTHURL, "");
		Logger.write("GDSDKCDCLogs", "DoPcLogin url : " + authAuthUrl);

		try {
			DefaultHttpClient client = new DefaultHttpClient();

			HttpParams params = client.getParams();
			// 设置超时时间为30秒
			ConnManagerParams.setTimeout(params, 30000);
			params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT);
			params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					SO_TIMEOUT);

			HttpPost httpPost = new HttpPost(authAuthUrl);
			httpPost.setHeader("Accept", "*/*");
			httpPost.setHeader("Content-type", "text/html");

			httpPost.addHeader("User-Agent",
					GDLoginParams.getTicketUserAgent(context));
			httpPost.addHeader("Algo-ID", mPortalCipher.getAlgoId());
			httpPost.addHeader("Client-ID",
					GDLoginParams.getClientId(context));
			httpPost.addHeader("CDC-Checksum", checksum);

			Logger.write("GDSDKCDCLogs", "DoPcLogin cipherPackage : "
					+ cipherPackage);

			httpPost.setEntity(new StringEntity(new String(cipherPackage)));

			HttpResponse response = client.execute(httpPost);

			Logger.xjhui_write("hehe", "DoPcLogin返回码 : "
					+ response.getStatusLine().getStatusCode());

			Logger.write("GDSDKCDCLogs", "DoPcLogin返回码 : "
					+ response.getStatusLine().getStatusCode());

			// On code 0 dealwithPcAuthResponseCode returns without decrypting the body or storing
			// any URLs, so a PC login leaves isloginSuccess unchanged.
			int responseCode = dealwithPcAuthResponseCode(response, mPortalCipher,
					account, password, vertify);
			return responseCode;
		} catch (SocketTimeoutException e) {
			Logger.write("GDSDKCDCLogs", "LoginUtils DoPcLogin SocketTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("GDSDKCDCLogs", "LoginUtils DoPcLogin ConnectTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			if (e.toString().contains("refuse")) {
				Logger.write("GDSDKCDCLogs", "LoginUtils DoPcLogin refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 202;
			} else {
				Logger.write("GDSDKCDCLogs", "LoginUtils DoPcLogin Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 666;
			}

		}
	}


	/**
	 * 获取ticket
	 * 
	 * @param userNumber
	 * @param checknet
	 * @param context
	 * @return
	 */
	public static int DoTicket(String userNumber, boolean checknet,
			Context context) {

		// The whole method, cipher setup included, sits inside this try, so an exception thrown
		// during setup also becomes a code (202 or 666, by its message) instead of propagating.
		try {
			Logger.write("GDSDKCDCLogs", "ticket usenumber : " + userNumber);

			PortalShared ps = PortalShared.getInstance();
			PortalCipher mPortalCipher = ps.getPortalCipher();
			if (mPortalCipher == null) {
				mPortalCipher = new PortalCipher();
				ps.setPortalCipher(mPortalCipher);
			}

			mPortalCipher.setContext(context);
			if (!mPortalCipher.isInitial()) {
				mPortalCipher.zsmInitial();
			}

			mPortalCipher.setUser(userNumber);
			mPortalCipher.getZsmInfo();

			// The ticket request carries device details rather than credentials; see
			// buildTicketPackage.
			String packageBody = buildTicketPackage(
					PortalInfoMgr.genLocalTime(), context);

			Logger.write("GDSDKCDCLogs", "DoTicket packageBody "
					+ packageBody);

			byte[] cipherPackage = mPortalCipher.zsmEncrypt(packageBody
					.getBytes());
			if (cipherPackage == null) {
				return 999;
			}

			String checksum = PortalInfoMgr.genMD5(cipherPackage);

			// The ticket URL is read straight from the preferences file named GDSDKCDCLogs with
			// null as default, whereas the auth URL goes through GDPreferencesUtils.
			SharedPreferences mPreference = context.getSharedPreferences(
					"GDSDKCDCLogs", Context.MODE_PRIVATE);
			String ticketUrl = mPreference.getString(GDConstant.TICKETURL,
					null);

			DefaultHttpClient client = new DefaultHttpClient();
			
			HttpParams params = client.getParams();
			// 设置超时时间为30秒
			ConnManagerParams.setTimeout(params, 30000);
			params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT);
			params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					SO_TIMEOUT);
			
			HttpPost httpPost = new HttpPost(ticketUrl);

			httpPost.setHeader("Accept", "*/*");
			httpPost.setHeader("Content-type", "text/html");

			httpPost.addHeader("User-Agent",
					GDLoginParams.getTicketUserAgent(context));

			Logger.write("GDSDKCDCLogs", "DoTicket Algo-ID : "
					+ mPortalCipher.getAlgoId());

			httpPost.addHeader("Algo-ID", mPortalCipher.getAlgoId());

			Logger.write("GDSDKCDCLogs",
					"DoTicket LoginParams.getClientId() : "
							+ GDLoginParams.getClientId(context));

			httpPost.addHeader("Client-ID",
					GDLoginParams.getClientId(context));
			httpPost.addHeader("CDC-Checksum", checksum);

			Logger.write("GDSDKCDCLogs", "ticket cipherPackage : "
					+ cipherPackage);

			httpPost.setEntity(new StringEntity(new String(cipherPackage)));

			HttpResponse response = client.execute(httpPost);

			Logger.xjhui_write("hehe", "ticket返回码 : "
					+ response.getStatusLine().getStatusCode());
			
			Logger.write("GDSDKCDCLogs", "ticket返回码 : "
					+ response.getStatusLine().getStatusCode());
			
			// 仅检测网络时，按状态码记录网络是否可用后直接返回
			if (response.getStatusLine().getStatusCode() == 200) {
				// Both checknet branches return 0, so a caller probing with checknet must read
				// ischecknet for the outcome; with checknet false both branches fall through, and
				// dealwithResponseCode itself turns a non-200 status into 111.
				if (checknet) {
					ischecknet = true;
					return 0;
				}
			} else {
				if (checknet) {
					ischecknet = false;
					return 0;
				}
			}

			int responseCode = dealwithResponseCode(response, mPortalCipher,
					userNumber, checknet, context);

			return responseCode;

		} catch (SocketTimeoutException e) {
			Logger.write("GDSDKCDCLogs", "LoginUtils DoTicket SocketTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("GDSDKCDCLogs", "LoginUtils DoTicket ConnectTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (Exception e) {
			e.printStackTrace();

			Logger.xjhui_write("hehe", "ticket Exception " + e.toString());

			if (e.toString().contains("refuse")) {
				Logger.write("GDSDKCDCLogs", "LoginUtils DoTicket refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 202;
			} else {
				Logger.write("GDSDKCDCLogs", "LoginUtils DoTicket Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 666;
			}

		}

	}

	/**
	 * 判断是否已经DoTicket过，是否拥有有效ticket
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDoTicketSuccess(Context context) {
		// Only checks that a non-empty ticket is stored; the expire value saved beside it is not
		// consulted here.
		String ticket = GDPreferencesUtils.getString(context,
				GDConstant.TICKET, "");
		if ("".equals(ticket)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否已经认证过
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isloginSuccess(Context context) {
		// keep-url and term-url are written by getAuthInfo after a DoLogin that ends with code 0;
		// both must be non-empty for this to return true.
		String keepurl = GDPreferencesUtils.getString(context,
				GDConstant.KEEP_URL, "");
		String termurl = GDPreferencesUtils.getString(context,
				GDConstant.TERM_URL, "");
		if ("".equals(keepurl) || "".equals(termurl)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the plaintext login XML with seven or six %s fields depending on whether vertify is
	 * non-empty; account, password and vertify are escaped, while the stored ticket and local time
	 * go in as they are. Example: account a&b yields <userid>a&amp;b</userid>. Returns null only
	 * when no ticket is stored at all; an empty stored ticket, as left by RemoveTicketSPdata,
	 * still produces a package with an empty ticket element.
	 */
	private static String BuildAuthPackage(Context context, String account,
			String password, String localTime, String vertify) {
		Logger.xjhui_write("hehe", "vertify :" + vertify);

		String template;

		// The null test comes second, but "".equals(null) is false, so a null vertify still
		// reaches the else branch.
		if (!"".equals(vertify) && vertify != null) {
			template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request>" + "<user-agent>%s</user-agent>"
					+ "<client-id>%s</client-id>" + "<userid>%s</userid>"
					+ "<passwd>%s</passwd>" + "<verify>%s</verify>"
					+ "<ticket>%s</ticket>" + "<local-time>%s</local-time>"
					+ "</request>";
		} else {
			template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request>" + "<user-agent>%s</user-agent>"
					+ "<client-id>%s</client-id>" + "<userid>%s</userid>"
					+ "<passwd>%s</passwd>" + "<ticket>%s</ticket>"
					+ "<local-time>%s</local-time>" + "</request>";
		}

		String ticket = GDPreferencesUtils.getString(context,
				GDConstant.TICKET, null);

		Logger.xjhui_write("hehe", "auth ticket :" + ticket);

		if (ticket == null) {
			return null;
		}
		String strPackage = null;
		// The same condition picks the argument list, keeping the argument count in step with the
		// placeholders of the template chosen above.
		if (!"".equals(vertify) && vertify != null) {
			strPackage = String.format(template,
					GDLoginParams.getTicketUserAgent(context),
					GDLoginParams.getClientId(context), escapeXml(account),
					escapeXml(password), escapeXml(vertify), ticket, localTime);
		} else {
			strPackage = String.format(template,
					GDLoginParams.getTicketUserAgent(context),
					GDLoginParams.getClientId(context), escapeXml(account),
					escapeXml(password), ticket, localTime);
		}

		return strPackage;
	}

	/**
	 * Escapes the five XML special characters. For example, a&b becomes a&amp;b. A null input
	 * stays null, and String.format then writes it as "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Capacity starts at the input length; each escaped character adds three to five
		// characters, so the builder may grow.
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Same XML layout as BuildAuthPackage, but the ticket is a parameter and is escaped along with
	 * the credentials; a null ticket gives null.
	 */
	private static String PcBuildAuthPackage(Context context, String account,
			String password, String localTime, String vertify, String ticket) {
		Logger.xjhui_write("hehe", "PcBuildAuthPackage vertify :" + vertify);

		String template;

		if (!"".equals(vertify) && vertify != null) {
			template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request>" + "<user-agent>%s</user-agent>"
					+ "<client-id>%s</client-id>" + "<userid>%s</userid>"
					+ "<passwd>%s</passwd>" + "<verify>%s</verify>"
					+ "<ticket>%s</ticket>" + "<local-time>%s</local-time>"
					+ "</request>";
		} else {
			template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request>" + "<user-agent>%s</user-agent>"
					+ "<client-id>%s</client-id>" + "<userid>%s</userid>"
					+ "<passwd>%s</passwd>" + "<ticket>%s</ticket>"
					+ "<local-time>%s</local-time>" + "</request>";
		}

		Logger.xjhui_write("hehe", "PcBuildAuthPackage ticket :" + ticket);

		if (ticket == null) {
			return null;
		}
		String strPackage = null;
		if (!"".equals(vertify) && vertify != null) {
			strPackage = String.format(template,
					GDLoginParams.getTicketUserAgent(context),
					GDLoginParams.getClientId(context), escapeXml(account),
					escapeXml(password), escapeXml(vertify), escapeXml(ticket), localTime);
		} else {
			strPackage = String.format(template,
					GDLoginParams.getTicketUserAgent(context),
					GDLoginParams.getClientId(context), escapeXml(account),
					escapeXml(password), escapeXml(ticket), localTime);
		}

		return strPackage;
	}

	/**
	 * Stores an empty string rather than removing the key, so isDoTicketSuccess turns false while
	 * BuildAuthPackage, which only rejects null, still builds a package with an empty ticket.
	 */
	public static void RemoveTicketSPdata(Context context) {
		GDPreferencesUtils
				.putString(context, GDConstant.TICKET, "");
	}

	/**
	 * Fills seven placeholders; Build.MODEL is spliced into the template text itself as the ostag
	 * element rather than passed as an argument. None of the values are XML-escaped.
	 */
	private static String buildTicketPackage(String localTime, Context context) {
		String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request>" + "<host-name>%s</host-name>"
				+ "<user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id>" + "<ipv4>%s</ipv4>"
				+ "<ipv6>%s</ipv6>" + "<mac>%s</mac>" + "<ostag>" + Build.MODEL
				+ "</ostag>" + "<local-time>%s</local-time>" + "</request>";
		String hostname = GDLoginParams.getHostname();
		String user_agent = GDLoginParams.getTicketUserAgent(context);
		String client_id = GDLoginParams.getClientId(context);
		String ipv4 = GDLoginParams.getIpv4(context);
		String ipv6 = GDLoginParams.getIpv6();
		String mac = GDLoginParams.getMacAddr(context);
		// Dashes in the MAC become colons, for example AA-BB-CC-DD-EE-FF becomes
		// AA:BB:CC:DD:EE:FF; replaceAll takes a regex, and a lone dash matches itself.
		if (mac.contains("-")) {
			mac = mac.replaceAll("-", ":");
		}
		String strPackage = String.format(template, hostname, user_agent,
				client_id, ipv4, ipv6, mac,
				localTime);
		return strPackage;
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks until read returns -1. An IOException
	 * during reading is logged, not rethrown, and the bytes collected up to that point are
	 * returned.
	 */
	public static byte[] portalReadInputStream(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		try {
			while (true) {
				int readBytes = inputStream.read(buffer);
				if (readBytes == -1)
					break;
				baos.write(buffer, 0, readBytes);
			}
			inputStream.close();
			baos.flush();
		} catch (java.io.IOException e) {
			e.printStackTrace();

			Logger.write("GDSDKCDCLogs", "portalReadInputStream");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

		}
		return baos.toByteArray();
	}

	/**
	 * Joins the lines with their terminators removed, decoding with the platform default charset;
	 * for example a body ab\ncd becomes abcd. The response handlers use it for every code other
	 * than 13 and 200, including code 0, whose result is then decrypted.
	 */
	public static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		inputStream.close();
		return result;
	}

	/**
	 * Maps the login response to an int: 111 for any HTTP status other than 200, otherwise the
	 * Error-Code header, replaced by the first Sub-Error header when one is present. With code 0
	 * the body is decrypted and parsed into stored login values; 13 and 200 pass the raw body to
	 * zsmUpdate; any other code is returned as it is. Example: Error-Code 0 with Sub-Error 13
	 * takes the zsmUpdate path and returns 13.
	 */
	private static int dealwithAuthResponseCode(HttpResponse httpResponse,
			PortalCipher mPortalCipher, String account, String password,
			String vertify, Context context) {
		try {
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// When the Error-Code header is absent getFirstHeader returns null, and the
				// resulting exception, like a non-numeric value, ends in the generic catch as 666.
				String retorcode = httpResponse.getFirstHeader("Error-Code")
						.getValue();

				// Integer.parseInt rejects surrounding spaces and non-digit text, which also lands
				// in the generic catch.
				int ercode = Integer.parseInt(retorcode);

				Logger.xjhui_write("hehe", "Error-Code : " + ercode);

				Logger.write("GDSDKCDCLogs", "login Error-Code : " + ercode);
				
				Header[] hs = httpResponse.getAllHeaders();
				for (int j = 0; j < hs.length; ++j) {
					Logger.write("GDSDKCDCLogs", "login headers " + hs[j]);
				}

				Header[] headers = httpResponse.getHeaders("Sub-Error");
				if (headers != null && headers.length > 0) {
					String sub_error = headers[0].getValue();
					ercode = Integer.parseInt(sub_error);
					Logger.xjhui_write("hehe", "Sub_Error : " + sub_error);
				}

				HttpEntity renEntity = httpResponse.getEntity();
				InputStream inputStream = renEntity.getContent();
				// A null content stream yields 777 before any code-specific handling.
				if (inputStream == null) {
					return 777;
				}
				byte[] data = null;

				// Codes 13 and 200 keep the body as raw bytes for zsmUpdate; other codes go
				// through convertInputStreamToString, which drops line breaks.
				if (ercode == 13 || ercode == 200) {
					data = portalReadInputStream(inputStream);
				} else {
					data = convertInputStreamToString(inputStream).getBytes();
				}
				if (ercode == 0) {
					String retData = new String(mPortalCipher.zsmDecrypt(data));

					Logger.write("GDSDKCDCLogs", "login retData : " + retData);
					
					// getAuthInfo handles its own parse errors, so 0 is returned even if nothing
					// was stored; isloginSuccess is the check for stored URLs.
					getAuthInfo(retData, context);

					return 0;
				} else if (ercode == 13) {
					mPortalCipher.zsmUpdate(data);
					return ercode;
				} else if (ercode == 200) {
					mPortalCipher.zsmUpdate(data);
					return ercode;
				} else {
					return ercode;
				}
			} else {
				return 111;
			}
		} catch (SocketTimeoutException e) {
			// Timeouts can still arise here because the response body is read from the network
			// inside this method.
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoLogin dealwithAuthResponseCode SocketTimeoutException");

			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoLogin dealwithAuthResponseCode ConnectTimeoutException");

			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			if (e.toString().contains("refuse")) {
				Logger.write("GDSDKCDCLogs",
						"LoginUtils DoLogin dealwithAuthResponseCode refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 202;
			} else {
				Logger.write("GDSDKCDCLogs",
						"LoginUtils DoLogin dealwithAuthResponseCode Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 666;
			}

		}
	}
	
	/**
	 * Same code mapping as dealwithAuthResponseCode, except that code 0 returns at once: the body
	 * is read but neither decrypted nor parsed.
	 */
	private static int dealwithPcAuthResponseCode(HttpResponse httpResponse,
			PortalCipher mPortalCipher, String account, String password,
			String vertify) {
		try {
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String retorcode = httpResponse.getFirstHeader("Error-Code")
						.getValue();

				int ercode = Integer.parseInt(retorcode);

				Logger.xjhui_write("hehe", "Error-Code : " + ercode);

				Logger.write("GDSDKCDCLogs", "login Error-Code : " + ercode);
				
				Header[] hs = httpResponse.getAllHeaders();
				for (int j = 0; j < hs.length; ++j) {
					Logger.write("GDSDKCDCLogs", "login headers " + hs[j]);
				}

				Header[] headers = httpResponse.getHeaders("Sub-Error");
				if (headers != null && headers.length > 0) {
					String sub_error = headers[0].getValue();
					ercode = Integer.parseInt(sub_error);
					Logger.xjhui_write("hehe", "Sub_Error : " + sub_error);
				}

				HttpEntity renEntity = httpResponse.getEntity();
				InputStream inputStream = renEntity.getContent();
				if (inputStream == null) {
					return 777;
				}
				byte[] data = null;

				if (ercode == 13 || ercode == 200) {
					data = portalReadInputStream(inputStream);
				} else {
					data = convertInputStreamToString(inputStream).getBytes();
				}
				if (ercode == 0) { // 0表示成功
					return ercode;
				} else if (ercode == 13) {
					mPortalCipher.zsmUpdate(data);
					return ercode;
				} else if (ercode == 200) {
					mPortalCipher.zsmUpdate(data);
					return ercode;
				} else {
					return ercode;
				}
			} else {
				return 111;
			}
		} catch (SocketTimeoutException e) {
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoLogin dealwithAuthResponseCode SocketTimeoutException");

			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoLogin dealwithAuthResponseCode ConnectTimeoutException");

			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			if (e.toString().contains("refuse")) {
				Logger.write("GDSDKCDCLogs",
						"LoginUtils DoLogin dealwithAuthResponseCode refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 202;
			} else {
				Logger.write("GDSDKCDCLogs",
						"LoginUtils DoLogin dealwithAuthResponseCode Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 666;
			}

		}
	}

	/**
	 * Walks the decrypted XML with a pull parser and stores the text of userid, keep-retry,
	 * keep-url and term-url elements wherever they occur; other elements are skipped. Elements
	 * absent from the reply are not written, so values from an earlier login remain.
	 */
	private static void getAuthInfo(String result, Context context) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(result
					.getBytes());
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				try {
					// getName is null for non-tag events such as START_DOCUMENT; the
					// constant-first equals calls handle that.
					String nodeName = pullParser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("userid".equals(nodeName)) {
							GDPreferencesUtils
									.putString(context,
											GDConstant.USERID,
											pullParser.nextText());
						} else if ("keep-retry".equals(nodeName)) {
							GDPreferencesUtils
									.putString(
											context,
											GDConstant.KEEP_RETRY,
											pullParser
													.nextText());
						} else if ("keep-url".equals(nodeName)) {
							String keepurl = pullParser.nextText();
							Logger.write("GDSDKCDCLogs", "keepurl : " + keepurl);

							GDPreferencesUtils
									.putString(context,
											GDConstant.KEEP_URL, keepurl);
						} else if ("term-url".equals(nodeName)) {
							GDPreferencesUtils
									.putString(context,
											GDConstant.TERM_URL,
											pullParser
													.nextText());
						}
						break;
					}
					// nextText has already moved the parser to the element's END_TAG, so next()
					// continues after the element.
					event = pullParser.next();
				} catch (NumberFormatException e) {
					Logger.write("GDSDKCDCLogs",
							"LoginUtils DoLogin getAuthInfo NumberFormatException");

					Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs", e.toString());

					e.printStackTrace();

					return;
				} catch (IOException e) {
					Logger.write("GDSDKCDCLogs",
							"LoginUtils DoLogin getAuthInfo IOException");

					Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs", e.toString());

					e.printStackTrace();

					return;
				}
			}
		} catch (XmlPullParserException e) {
			// Malformed XML from next() or nextText arrives as XmlPullParserException, caught only
			// by this outer handler; parsing stops and the method returns normally.
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoLogin getAuthInfo XmlPullParserException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			e.printStackTrace();
			return;
		}
	}

	/**
	 * Ticket-reply counterpart of dealwithAuthResponseCode with the same code mapping; on code 0
	 * the decrypted body goes to getTicketInfo. DoTicket reaches this only with checknet false.
	 */
	private static int dealwithResponseCode(HttpResponse httpResponse,
			PortalCipher mPortalCipher, String account, boolean checknet,
			Context context) {
		try {
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String retorcode = httpResponse.getFirstHeader("Error-Code")
						.getValue();

				int ercode = Integer.parseInt(retorcode);

				Logger.xjhui_write("hehe", "Error-Code : " + ercode);

				Logger.write("GDSDKCDCLogs", "ticket Error-Code : "
						+ ercode);

				Header[] hs = httpResponse.getAllHeaders();
				for (int j = 0; j < hs.length; ++j) {
					Logger.write("GDSDKCDCLogs", "ticket headers "
							+ hs[j]);
				}

				Header[] headers = httpResponse.getHeaders("Sub-Error");
				if (headers != null && headers.length > 0) {
					String sub_error = headers[0].getValue();
					ercode = Integer.parseInt(sub_error);
				}

				HttpEntity renEntity = httpResponse.getEntity();
				InputStream inputStream = renEntity.getContent();

				if (inputStream == null) {
					return 777;
				}
				byte[] data = null;
				if (ercode == 13 || ercode == 200) {
					data = portalReadInputStream(inputStream);
				} else {
					data = convertInputStreamToString(inputStream).getBytes();
				}

				if (ercode == 0) {
					// Line breaks were already removed from data by convertInputStreamToString
					// before zsmDecrypt sees it.
					String retData = new String(mPortalCipher.zsmDecrypt(data));

					Logger.write("GDSDKCDCLogs", "ticket retData : "
							+ retData);

					getTicketInfo(retData, context);

					return 0;
				} else if (ercode == 13) {
					mPortalCipher.zsmUpdate(data);
					return ercode;
				} else if (ercode == 200) {
					mPortalCipher.zsmUpdate(data);
					return ercode;
				} else {
					return ercode;
				}
			} else {
				return 111;
			}
		} catch (SocketTimeoutException e) {
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoTicket dealwithResponseCode SocketTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoTicket dealwithResponseCode ConnectTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			if (e.toString().contains("refuse")) {
				Logger.write("GDSDKCDCLogs",
						"LoginUtils DoTicket dealwithResponseCode refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 202;
			} else {
				Logger.write("GDSDKCDCLogs",
						"LoginUtils DoTicket dealwithResponseCode Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());

				return 666;
			}

		}
	}

	/**
	 * Collects ticket and expire values in one editor on the GDSDKCDCLogs file and commits at each
	 * END_TAG that the loop itself meets. Tags consumed by nextText are not met, so in
	 * <r><ticket>T</ticket><expire>E</expire></r> both values commit at </r>, while a bare
	 * <ticket>T</ticket> document is never committed.
	 */
	private static void getTicketInfo(String result, Context context) {

		SharedPreferences mPreferences = context.getSharedPreferences("GDSDKCDCLogs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(
					result.getBytes());
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				try {
					String nodeName = pullParser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("ticket".equals(nodeName)) {
							editor.putString(GDConstant.TICKET, pullParser.nextText());
						} else if ("expire".equals(nodeName)) {
							editor.putString(GDConstant.EXPIRE, pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						editor.commit();
						break;
					}
					event = pullParser.next();
				} catch (NumberFormatException e) {
					Logger.write("GDSDKCDCLogs",
							"LoginUtils DoTicket getTicketInfo NumberFormatException");
					Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs", e.toString());

					e.printStackTrace();

					return;
				} catch (IOException e) {
					Logger.write("GDSDKCDCLogs",
							"LoginUtils DoTicket getTicketInfo IOException");
					Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs", e.toString());

					e.printStackTrace();

					return;
				}
			}
		} catch (XmlPullParserException e) {
			Logger.write("GDSDKCDCLogs",
					"LoginUtils DoTicket getTicketInfo XmlPullParserException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());

			e.printStackTrace();
			return;
		}
	}

	/**
	 * Writes the stored login values to Logcat under tag haha only when GDConstant.SeeLog is true,
	 * reading the GDSDKCDCLogs file directly.
	 */
	public static void seeAuthSPdata(Context context) {
		SharedPreferences mPreference = context.getSharedPreferences(
				"GDSDKCDCLogs", Context.MODE_PRIVATE);
		if(GDConstant.SeeLog){
			Log.i("haha", "userid : "
				+ mPreference.getString(GDConstant.USERID, ""));
		Log.i("haha", "keep-retry : "
				+ mPreference.getString(GDConstant.KEEP_RETRY, ""));
		Log.i("haha", "keep-url : "
				+ mPreference.getString(GDConstant.KEEP_URL, ""));
		Log.i("haha", "term-url : "
				+ mPreference.getString(GDConstant.TERM_URL, ""));
		}
		
	}

	/**
	 * Same as seeAuthSPdata, for the stored ticket and expire values.
	 */
	public static void seeTicketSPdata(Context context) {
		SharedPreferences mPreference = context.getSharedPreferences(
				"GDSDKCDCLogs", Context.MODE_PRIVATE);
		if(GDConstant.SeeLog){
			Log.i("haha", "ticket : "
				+ mPreference.getString(GDConstant.TICKET, ""));
		Log.i("haha", "expire : "
				+ mPreference.getString(GDConstant.EXPIRE, ""));
		}
		
	}

}
