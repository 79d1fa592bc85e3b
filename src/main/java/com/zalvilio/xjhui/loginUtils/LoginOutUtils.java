/*
 * Ends a portal login session and clears the stored session state. DoLoginOut prepares the shared
 * PortalCipher, builds an XML logout request with buildTermPackage, encrypts it, and posts it with
 * an MD5 checksum header to the stored TERM_URL. It hands the response to dealwithOutResponseCode,
 * which turns the headers into an int result and clears preferences on success. The remove methods
 * blank keys in the private HNSDKCDCLogs preferences file, while isDoTerm and ClearisDoTerm read
 * and blank the stored ticket and logout URL through PreferencesUtils. Failures come back as int
 * codes, not exceptions.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Logger;
import com.zalvilio.utils.PreferencesUtils;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class LoginOutUtils {
	/**
	 * Connect and socket timeouts in milliseconds, applied to each logout request; they are
	 * package-visible and non-final, so other code in the package can change them before a call.
	 */
	static int CONNECTION_TIMEOUT = 30000;
	static int SO_TIMEOUT =30000;
	/**
	 * Blanks the school and portal configuration keys and commits synchronously; keys are
	 * overwritten with empty strings rather than removed, so readers get "" instead of their own
	 * defaults.
	 */
	public static void SchoolRemoveSPdata(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HNSDKCDCLogs", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
        editor.putString(Constant.WLANUSERIP, "");
        editor.putString(Constant.SCHOOLID, "");
        editor.putString(Constant.DOMAIN, "");
        editor.putString(Constant.AREA, "");
        editor.putString(Constant.TICKETURL, "");
        editor.putString(Constant.AUTHTYPE, "");
        editor.putString(Constant.AUTHAUTHURL, "");
        editor.putString(Constant.AUTHSTATEURL, "");
        editor.putString(Constant.AUTHDEFAULT, "");
        editor.putString(Constant.QueryURL,"");
        editor.commit();
	}

	/**
	 * Clears the full login session: ticket, expiry, user id, keep-alive settings, interval and
	 * logout URL, and resets SID to "0" and the stored timestamp to 0. Called after a successful
	 * logout whose reason is neither 2 nor 8.
	 */
	public static void logoutRemoveSPdata(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HNSDKCDCLogs", Context.MODE_PRIVATE);
		Editor editor =sharedPreferences.edit();
		
		editor.putString(Constant.TICKET, "");
		editor.putString(Constant.EXPIRE, "");
		editor.putString(Constant.USERID, "");
		editor.putString(Constant.KEEP_RETRY, "");
		editor.putString(Constant.KEEP_URL, "");
		editor.putString(Constant.TERM_URL, "");
        editor.putString("SID", "0");
        editor.putString("portal_user_password", "");
        editor.putLong("preTimeMillis",0);
        editor.putString(Constant.INTERVAL,"");

        editor.commit();
	}

	/**
	 * Lighter clearing used after a successful logout with reason 2: only SID, the stored
	 * password, the timestamp and the interval are reset, leaving ticket and URLs in place.
	 */
	public static void logoutAppRemoveSPdata(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HNSDKCDCLogs", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		
		editor.putString("SID", "0");
		editor.putString("portal_user_password", "");
        editor.putLong("preTimeMillis",0);
        editor.putString(Constant.INTERVAL,"");

		editor.commit();
	}

	/**
	 * Blanks the two values isDoTerm checks, so it returns false afterwards.
	 */
	public static void ClearisDoTerm(Context context) {
        PreferencesUtils.putString(context, Constant.TICKET, "");
        PreferencesUtils.putString(context, Constant.TERM_URL, "");
	}
	/**
	 * True only when both the stored ticket and the logout URL are non-empty; a missing key reads
	 * as "" and so counts as absent.
	 */
	public static boolean isDoTerm(Context context) {
		String ticket =PreferencesUtils.getString(context, Constant.TICKET, "");
		String term_url = PreferencesUtils.getString(context, Constant.TERM_URL, "");
		if (!"".equals(ticket)&&!"".equals(term_url)) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Returns 999 if encryption yields null, 303 on a connect or socket timeout, 202 when the
	 * exception text contains "refuse", 666 for other exceptions, and otherwise the code from
	 * dealwithOutResponseCode, where 0 means success.
	 */
	public static int DoLoginOut(int reason,String webnRedirectToken,Context context) {
		// The cipher is kept in PortalShared; it is created and stored on first use so later calls
		// reuse its state, including updates made by zsmUpdate.
		PortalShared inst = PortalShared.getInstance();
		PortalCipher portalCipher = inst.getPortalCipher();
		if(portalCipher == null)
		{
			portalCipher = new PortalCipher();
			inst.setPortalCipher(portalCipher);
		}
		portalCipher.setContext(context);
		// Initialise only once per cipher, then set the user from the stored UID before reading
		// cipher info and encrypting.
		if(portalCipher.isInitial() == false)
			portalCipher.zsmInitial();
		portalCipher.setUser(PreferencesUtils.getString(context, "UID", ""));
		portalCipher.getZsmInfo();
		String doclogoutzsm = buildTermPackage(PortalInfoMgr.genLocalTime(), reason, webnRedirectToken,context);
		byte termbuffer[] = portalCipher.zsmEncrypt(doclogoutzsm.getBytes());
		if (termbuffer==null) {
			return 999;
		}else {
			// The checksum is MD5 over the encrypted bytes, sent in the CDC-Checksum header
			// alongside the body.
			String checksum_string = PortalInfoMgr.genMD5(termbuffer);
			String term_ur = PreferencesUtils.getString(context, Constant.TERM_URL, "");
			Logger.write("HNSDKCDCLogs", "loginout");
			Logger.write("HNSDKCDCLogs", "loginout url : " + term_ur);	
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpParams httpParams = httpclient.getParams();
				// Three timeouts apply: waiting for a pooled connection (30 s), establishing the
				// connection, and reading from the socket, the last two taken from the fields
				// above.
				ConnManagerParams.setTimeout(httpParams, 30000); 
				httpParams.setIntParameter("http.connection.timeout", CONNECTION_TIMEOUT); 
				httpParams.setIntParameter("http.socket.timeout", SO_TIMEOUT); 
				HttpPost termRequest = new HttpPost(term_ur);
				termRequest.setHeader("Accept", "*/*");
				termRequest.setHeader("Content-type", "text/html");
				termRequest.addHeader("User-Agent",
						LoginParams.getTicketUserAgent(context));
				termRequest.addHeader("Algo-ID", portalCipher.getAlgoId());
				termRequest.addHeader("Client-ID",
						LoginParams.getClientId(context));
				termRequest.addHeader("CDC-Checksum", checksum_string);
				// The encrypted bytes are turned into a String with the platform default charset
				// before being sent as the body.
				termRequest.setEntity(new StringEntity(new String(termbuffer)));
				HttpResponse httpResponse = httpclient.execute(termRequest);
				Logger.write("HNSDKCDCLogs", "loginout返回码 : "+ httpResponse.getStatusLine().getStatusCode());
				return dealwithOutResponseCode(httpResponse,portalCipher,reason, webnRedirectToken,context);
			} catch (SocketTimeoutException e) {
				Logger.write("HNSDKCDCLogs", "LoginOutUtils DoLoginOut SocketTimeoutException");
				Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("HNSDKCDCLogs", e.toString());
				return 303;
			} catch (ConnectTimeoutException e) {
				Logger.write("HNSDKCDCLogs", "LoginOutUtils DoLoginOut ConnectTimeoutException");
				Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
				Logger.write("HNSDKCDCLogs", e.toString());
				return 303;
			} catch (Exception e1) {
				e1.printStackTrace();
				Logger.xjhui_write("hehe", "loginout Exception : "+ e1.toString());
				// Connection refusal is detected only by the exception text; for example, a
				// message such as "Connection refused" yields 202.
				if(e1.toString().contains("refuse")) {
					Logger.write("HNSDKCDCLogs", "LoginOutUtils DoLoginOut refuse Exception");
					Logger.write("HNSDKCDCLogs", Logger.getStackElement(e1));
					Logger.write("HNSDKCDCLogs", e1.toString());
					return 202;
				}else{
					Logger.write("HNSDKCDCLogs", "LoginOutUtils DoLoginOut Exception");
					Logger.write("HNSDKCDCLogs", Logger.getStackElement(e1));
					Logger.write("HNSDKCDCLogs", e1.toString());
					return 666;
				}

			}

		}		
	
}
	/**
	 * Maps the logout response to a result. A non-200 HTTP status gives 111; otherwise the
	 * Error-Code header, possibly extended by Sub-Error, is the result, and the success and
	 * cipher-update cases have side effects.
	 */
	private static int dealwithOutResponseCode(HttpResponse httpResponse,
			PortalCipher termCipher, int reason, String webnRedirectToken,
			Context context) {
		try {
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return 111;
			}
			Header errcodeHeader = httpResponse.getFirstHeader("Error-Code");
			// A missing Error-Code header makes getValue throw, and a non-numeric value makes
			// parseInt throw; both land in the generic catch and return 202.
			int error_code = Integer.parseInt(errcodeHeader.getValue());
			Logger.write("HNSDKCDCLogs","Error-Code : " + error_code);
		
			int error_code2 = 0;
			String suberror_code = "";
			Header[] headers = httpResponse.getHeaders("Sub-Error");
			// Example: Error-Code 1 with Sub-Error 3 gives parseInt("13") = 13, the same value as
			// Error-Code 13 alone. Only the first Sub-Error header is used.
			if ((null != headers) && (headers.length > 0)) {
				Header header = headers[0];
				suberror_code = header.getValue();
				// the sub error digits are appended to the error code
				error_code2 = Integer.parseInt(error_code+suberror_code);
				Logger.write("HNSDKCDCLogs","Sub_Error : " + suberror_code);
			} else {
				error_code2 = error_code;
			}

			InputStream instream = httpResponse.getEntity().getContent();
			byte zsm_buffer[] = null;
			// For codes 13 and 200 the body is read raw for the cipher; for any other code it is
			// read as text and converted back to bytes, but nothing later uses it.
			if (error_code2 == 13 || error_code2 == 200) {
				zsm_buffer = LoginUtils.portalReadInputStream(instream);
			} else {
				String results = LoginUtils.convertInputStreamToString(instream);
				zsm_buffer = results.getBytes();
			}
			// Result 0 means logout succeeded: reason 8 returns without clearing anything, reason
			// 2 clears only the app-level keys, and any other reason clears the whole session.
			if(error_code2 == 0){
				Logger.xjhui_write("hehe", "success loginout!");
				if(reason == 8) {
					return error_code2;
				}else if (reason !=2) {
					LoginOutUtils.logoutRemoveSPdata(context);
				}else {
					LoginOutUtils.logoutAppRemoveSPdata(context);
				}
				return error_code2;
			}
			// For 13 or 200 the response body updates the shared cipher's state before the code is
			// returned; other non-zero codes are returned unchanged.
			if (error_code2 == 13 || error_code2 == 200) {
				termCipher.zsmUpdate(zsm_buffer);
				return error_code2;
			} else {
				return error_code2;
			}

		} catch (SocketTimeoutException e) {
			Logger.write("HNSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode SocketTimeoutException");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
			return 303;
		} catch (ConnectTimeoutException e) {
			Logger.write("HNSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode ConnectTimeoutException");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
			return 303;
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger.xjhui_write("hehe", "loginout 123Exception : "+ e1.toString());
			if(e1.toString().contains("refuse")) {
				Logger.write("HNSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode refuse Exception");
				Logger.write("HNSDKCDCLogs", Logger.getStackElement(e1));
				Logger.write("HNSDKCDCLogs", e1.toString());
				return 202;
			}else {
				Logger.write("HNSDKCDCLogs", "LoginOutUtils dealwithOutResponseCode Exception");
				Logger.write("HNSDKCDCLogs", Logger.getStackElement(e1));
				Logger.write("HNSDKCDCLogs", e1.toString());
				return 202;
			}			
		}
	}

	/**
	 * Builds the plain XML logout request that DoLoginOut encrypts. Values are inserted by
	 * String.format, so a null token is written as the text "null", while the log records only the
	 * token length, 0 when null.
	 */
	private static String buildTermPackage(String local_time, int reason,
			String webAuthToken,Context context) {
		Logger.xjhui_write("hehe", "loginout ticket length :" + (webAuthToken == null ? 0 : webAuthToken.length()));
		return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request><user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id><ticket>%s</ticket>"
				+ "<reason>%s</reason><local-time>%s</local-time>"
				+ "</request>", LoginParams.getTicketUserAgent(context),
				LoginParams.getClientId(context), webAuthToken, reason,
				local_time);
	}
	
}
