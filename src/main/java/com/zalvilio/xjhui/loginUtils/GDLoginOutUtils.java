/*
 * Sends a portal logout (term) request and turns the outcome into an int code. DoLoginOut readies
 * the shared PortalCipher, builds an XML request with buildTermPackage, encrypts it, and posts it
 * to the stored term URL with an MD5 checksum header. dealwithOutResponseCode then reads the
 * Error-Code and Sub-Error headers. On success it clears stored session preferences; on 13 or 200
 * it feeds the reply body to zsmUpdate so the caller can retry, as DoPendingLoginOut does.
 * isDoTerm and ClearisDoTerm check and clear the ticket and term URL pair, and the remaining
 * helpers blank groups of keys in the "GDSDKCDCLogs" preferences file.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class GDLoginOutUtils {


	/**
	 * Both timeouts are in milliseconds, 30 s each, and DoLoginOut applies them as the connect and
	 * socket timeouts; they are not final, so changing them affects later calls.
	 */
	static int CONNECTION_TIMEOUT = 30000;
	static int SO_TIMEOUT = 30000;

	/**
	 * Returns 999 if encryption yields null, 303 on a connect or socket timeout, 202 if the
	 * exception text contains "refuse", 666 for any other exception, and otherwise whatever
	 * dealwithOutResponseCode returns.
	 */
	public static int DoLoginOut(int reason ,String ticket ,Context context) {

		PortalShared mPortalShared = PortalShared.getInstance();
		PortalCipher mPortalCipher = mPortalShared.getPortalCipher();
		// The cipher is created on first use and stored in the PortalShared singleton, so later
		// calls reuse it and the state that zsmUpdate gives it.
		if (mPortalCipher == null) {
			mPortalCipher = new PortalCipher();
			mPortalShared.setPortalCipher(mPortalCipher);
		}
		mPortalCipher.setContext(context);
		if (!mPortalCipher.isInitial())
			mPortalCipher.zsmInitial();

		//设置用户UID 默认为空
		String user = GDPreferencesUtils.getString(context, "UID", "");
		// The user comes from the "UID" preference and is an empty string when none is stored.
		mPortalCipher.setUser(user);
		mPortalCipher.getZsmInfo();

		//TODO--1--根据注销原因生成注销包
		String term;
		// Reason 10 is sent to the server as reason 1, but the original 10 still goes to
		// dealwithOutResponseCode, where it stops preferences from being cleared.
		if (reason ==10 ){
			term = buildTermPackage(PortalInfoMgr.genLocalTime(), 1,ticket,context);
		}else {
			term = buildTermPackage(PortalInfoMgr.genLocalTime(), reason,ticket,context);
		}

		//TODO--2--加密
		byte[] bterm = mPortalCipher.zsmEncrypt(term.getBytes());

		// 999 means the request was never sent.
		if (bterm == null) {
			return 999;
		}

		//TODO--3--生成md5校验值
		String checksum = PortalInfoMgr.genMD5(bterm);

		String turl = GDPreferencesUtils.getString(context, GDConstant.TERM_URL, "");
		Logger.write("GDSDKCDCLogs", "loginout");
		Logger.write("GDSDKCDCLogs", "loginout url : " + turl );

		//TODO--4--post发送注销报文,接收注销结果,根据返回码处理
		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// This setting limits how long to wait for a connection from the client's pool; the
			// next two limit connecting and waiting for response data.
			ConnManagerParams.setTimeout(httpParams, 30000);//从连接池借用链接超时
			httpParams.setIntParameter("http.connection.timeout", CONNECTION_TIMEOUT);//连接超时
			httpParams.setIntParameter("http.socket.timeout", SO_TIMEOUT);//响应超时

			HttpPost httpPost = new HttpPost(turl);
			httpPost.setHeader("Accept", "*/*");
			httpPost.setHeader("Content-type", "text/html");

			// 设置用户私用参数
			httpPost.addHeader("User-Agent", GDLoginParams.getTicketUserAgent(context));
			httpPost.addHeader("Algo-ID", mPortalCipher.getAlgoId());
			httpPost.addHeader("Client-ID", GDLoginParams.getClientId(context));
			// The checksum is computed over the raw encrypted bytes, while the body below wraps
			// those same bytes in a String.
			httpPost.addHeader("CDC-Checksum", checksum);

			StringEntity myEntity = new StringEntity(new String(bterm));
			httpPost.setEntity(myEntity);
			HttpResponse response = httpclient.execute(httpPost);

			Logger.write("GDSDKCDCLogs", "loginout返回码 : " + response.getStatusLine().getStatusCode());

			// The original reason is passed on, not the remapped one, so success handling can tell
			// reasons 10, 8 and 2 apart.
			int res = dealwithOutResponseCode(response, mPortalCipher,reason,ticket,context);
			return res;

		} catch (SocketTimeoutException e1) {
			Logger.write("GDSDKCDCLogs", "LoginOutUtils DoLoginOut SocketTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e1));
			Logger.write("GDSDKCDCLogs", e1.toString());
			return 303;
		} catch (ConnectTimeoutException e1) {
			Logger.write("GDSDKCDCLogs", "LoginOutUtils DoLoginOut ConnectTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e1));
			Logger.write("GDSDKCDCLogs", e1.toString());
			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.xjhui_write("hehe", "loginout Exception : " + e.toString());
			// Refused connections are recognised only by the exception text, which decides between
			// 202 and 666.
			if(e.toString().contains("refuse")){
				Logger.write("GDSDKCDCLogs", "LoginOutUtils DoLoginOut refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());
				return 202;
			}
			Logger.write("GDSDKCDCLogs", "LoginOutUtils DoLoginOut Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
			return 666;
		}
	}

	/**
	 * 生成 Term 注销请求报文
	 */
	private static String buildTermPackage(String timestamp, int reason ,String ticket,Context context) {

		// Logs only whether a ticket is present, never its value.
		Logger.xjhui_write("hehe", "loginout ticket set : " + !"".equals(ticket));

		// Fields are inserted in order, and reason is written as a decimal, so reason 1 gives
		// <reason>1</reason>.
		return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						   + "<request>"
						   + "<user-agent>%s</user-agent>"
						   + "<client-id>%s</client-id>"
						   + "<ticket>%s</ticket>"
						   + "<reason>%s</reason>"
						   + "<local-time>%s</local-time>"
						   + "</request>",
				GDLoginParams.getTicketUserAgent(context),
				GDLoginParams.getClientId(context),
				ticket,
				reason,
				timestamp);
	}


	/**
	 * 根据返回码不同进行信息处理
	 */
	private static int dealwithOutResponseCode(HttpResponse response, PortalCipher mPortalCipher,int reason ,String ticket ,Context context) {

		byte[] bterm;
		// res stays 0 only if the server sends Error-Code 0 and no Sub-Error.
		int res = 0;
		try {

			// Any HTTP status other than 200 returns 111 without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// If the Error-Code header is missing, getFirstHeader yields null and the
				// NullPointerException is caught below, returning 202.
				res = Integer.parseInt(response.getFirstHeader("Error-Code").getValue());
				Logger.xjhui_write("hehe", "Error-Code : " + res);
				Header[] headers = response.getHeaders("Sub-Error");
				if (headers != null && headers.length > 0) {
					String sub = headers[0].getValue();
					// A Sub-Error header overrides Error-Code, so Error-Code 26 with Sub-Error 13
					// gives res 13.
					res = Integer.parseInt(sub);
					Logger.xjhui_write("hehe", "Sub_Error : " + sub);
				}
			}else {
				return 111;
			}

			InputStream inStream = response.getEntity().getContent();

			// Only codes 13 and 200 need the raw bytes that zsmUpdate consumes; other bodies are
			// read as text, and their bytes are not used further.
			if (res == 13 || res == 200) {
				bterm = GDLoginUtils.portalReadInputStream(inStream);
			} else {
				String aesTerm = GDLoginUtils.convertInputStreamToString(inStream);
				bterm = aesTerm.getBytes();
			}

			//TODO--2--success
			if (res == 0) {
				Logger.xjhui_write("hehe", "success loginout!");
				// Reasons 10 and 8 log out on the server but leave every stored preference as it
				// was.
				if(reason == 10 || reason == 8){
					return res;
				}
				// Reason 2 keeps the ticket, URLs and user ID and resets only the SID, password
				// and keep-alive timing.
				if(reason != 2){//不是退出app注销
					logoutRemoveSPdata(context);
				}else{
					logoutAppRemoveSPdata(context);
				}
				return res;
			}

			//TODO--4--others error
			if (res != 13 && res != 200){
				return res;
			}

			//TODO--3--reinit
			mPortalCipher.zsmUpdate(bterm);

		} catch (SocketTimeoutException e1) {
			Logger.write("GDSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode SocketTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e1));
			Logger.write("GDSDKCDCLogs", e1.toString());
			return 303;
		} catch (ConnectTimeoutException e1) {
			Logger.write("GDSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode ConnectTimeoutException");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e1));
			Logger.write("GDSDKCDCLogs", e1.toString());
			return 303;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.xjhui_write("hehe", "loginout 123Exception : " + e.toString());
			if(e.toString().contains("refuse")){
				Logger.write("GDSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode refuse Exception");
				Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("GDSDKCDCLogs", e.toString());
				return 202;
			}
			Logger.write("GDSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
			// A non-refusal exception returns 202 here, unlike DoLoginOut, which returns 666 for
			// the same case.
			return 202;
		}
		return res;
	}


	public static boolean isDoTerm(Context context) {
		String ticket = GDPreferencesUtils.getString(
				context, GDConstant.TICKET, "");
		String term_url = GDPreferencesUtils.getString(
				context, GDConstant.TERM_URL, "");
		// A pending logout needs both a ticket and a term URL; if either is empty, nothing is
		// sent.
		if(!"".equals(ticket) && !"".equals(term_url)){
			return true;
		}else{
			return false;
		}
	}




	/**
	 * Blanks the school and authentication configuration keys; commit writes synchronously.
	 */
	public static void SchoolRemoveSPdata(Context context) {
		SharedPreferences sp = context.getSharedPreferences("GDSDKCDCLogs", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(GDConstant.WLANUSERIP, "");
		editor.putString(GDConstant.SCHOOLID, "");
		editor.putString(GDConstant.DOMAIN, "");
		editor.putString(GDConstant.AREA, "");
		editor.putString(GDConstant.TICKETURL, "");
		editor.putString(GDConstant.AUTHTYPE, "");
		editor.putString(GDConstant.AUTHAUTHURL, "");
		editor.putString(GDConstant.AUTHSTATEURL, "");
		editor.putString(GDConstant.AUTHDEFAULT, "");
		editor.putString(GDConstant.QueryURL, "");
		editor.commit();
	}

	
	/**
	 * Clears the session: ticket, expiry, user ID, keep-alive settings and term URL. It sets SID
	 * to "0" and the keep-alive timestamp to 0.
	 */
	public static void logoutRemoveSPdata(Context context) {
		SharedPreferences sp = context.getSharedPreferences("GDSDKCDCLogs", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(GDConstant.TICKET, "");
		editor.putString(GDConstant.EXPIRE, "");
		editor.putString(GDConstant.USERID, "");
		editor.putString(GDConstant.KEEP_RETRY, "");
		editor.putString(GDConstant.KEEP_URL, "");
		editor.putString(GDConstant.TERM_URL, "");
		editor.putString("SID", "0");
		editor.putString("portal_user_password", "");
		editor.putLong("preTimeMillis",0);
		editor.putString(GDConstant.INTERVAL,"");
		editor.commit();
	}

	/**
	 * Logs out the pending session at once, on the caller's thread, trying again after 200 or 13;
	 * 0 or 14 (already logged out) clears the pending-disconnect flag.
	 */
	public static void DoPendingLoginOut(Context context) {
		String ticket = GDPreferencesUtils.getString(context, GDConstant.TICKET, "");
		// Uses reason 1, so a success clears the session keys through logoutRemoveSPdata.
		int code = DoLoginOut(1, ticket, context);
		// There is at most one retry, and it runs with the cipher state that zsmUpdate set during
		// the first call.
		if (code == 200 || code == 13) {
			code = DoLoginOut(1, ticket, context);
		}
		if (code == 0 || code == 14) {
			ClearisDoTerm(context);
		}
	}

	/**
	 * Writes empty strings through GDPreferencesUtils so that isDoTerm returns false afterwards.
	 */
	public static void ClearisDoTerm(Context context) {
		GDPreferencesUtils.putString(
				context, GDConstant.TICKET, "");
		GDPreferencesUtils.putString(
				context, GDConstant.TERM_URL, "");
	}

	/**
	 * Unlike logoutRemoveSPdata, this leaves TICKET, EXPIRE, USERID, the keep-alive URL and retry,
	 * and TERM_URL in place.
	 */
	public static void logoutAppRemoveSPdata(Context context) {
		SharedPreferences sp = context.getSharedPreferences("GDSDKCDCLogs", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		//退出app 不清楚 服务器返回回来的信息 ticket 等

		//重置sid
		editor.putString("SID", "0");
		//重置密码清楚
		editor.putString("portal_user_password", "");
		//重置 保号时间为0
		editor.putLong("preTimeMillis",0);
		//重置 保号间隔
		editor.putString(GDConstant.INTERVAL,"");
		editor.commit();
	}
}
