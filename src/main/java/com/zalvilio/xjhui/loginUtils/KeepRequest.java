/*
 * Sends one encrypted heartbeat for either portal. The shared PortalCipher is created and
 * initialised on first use. The XML request carrying user-agent, client-id, ticket and local time
 * is then encrypted and posted with checksum headers. The reply's Error-Code header decides the
 * result. On success the interval in the decrypted body goes to the caller's IntervalStore, and on
 * codes 13 or 200 the body is handed to the cipher.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.net.SocketTimeoutException;

/**
 * 两套门户共用的心跳请求：加密的保持报文发往登录时得到的keep-url。
 * 返回0成功（应答中的interval为下次心跳的间隔秒数），13/200为平台要求更新密钥（已更新，应重试），
 * 111为HTTP状态不是200，303超时，202连接被拒绝，404没有心跳地址，666其他错误，其余为平台的错误码。
 */
class KeepRequest {

	private static final int TIMEOUT = 30000;

	/**
	 * Lets each portal save the interval into its own preference file.
	 */
	interface IntervalStore {
		void putInterval(String interval);
	}

	static int keep(Context context, String logTag, String keepUrl, String user, String ticket,
			String userAgent, String clientId, IntervalStore store) {
		if (keepUrl == null || "".equals(keepUrl)) {
			return 404;
		}
		// The cipher lives in the PortalShared singleton, so later heartbeats from either portal
		// find the same instance.
		PortalShared shared = PortalShared.getInstance();
		PortalCipher cipher = shared.getPortalCipher();
		if (cipher == null) {
			cipher = new PortalCipher();
			shared.setPortalCipher(cipher);
		}
		cipher.setContext(context);
		if (!cipher.isInitial()) {
			cipher.zsmInitial();
		}
		cipher.setUser(user);
		cipher.getZsmInfo();
		String body = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id><ticket>%s</ticket><local-time>%s</local-time></request>",
				userAgent, clientId, ticket, PortalInfoMgr.genLocalTime());
		byte[] cipherPackage = cipher.zsmEncrypt(body.getBytes());
		if (cipherPackage == null) {
			// An encryption failure returns 999 before any request is sent.
			return 999;
		}
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			HttpPost post = new HttpPost(keepUrl);
			post.setHeader("Accept", "*/*");
			post.setHeader("Content-type", "text/html");
			post.addHeader("User-Agent", userAgent);
			post.addHeader("Algo-ID", cipher.getAlgoId());
			post.addHeader("Client-ID", clientId);
			// The checksum is computed over the encrypted bytes, not the plain XML.
			post.addHeader("CDC-Checksum", PortalInfoMgr.genMD5(cipherPackage));
			post.setEntity(new StringEntity(new String(cipherPackage)));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return 111;
			}
			// A missing Error-Code header throws here and ends in the generic catch as 666.
			int code = Integer.parseInt(response.getFirstHeader("Error-Code").getValue());
			Header[] sub = response.getHeaders("Sub-Error");
			if (sub != null && sub.length > 0) {
				// Sub-error digits are appended as text, so Error-Code 5 with Sub-Error 12 gives
				// 512.
				code = Integer.parseInt("" + code + sub[0].getValue());
			}
			// The body is read whatever the code, since both the success branch and the update
			// branch need it.
			byte[] data = LoginUtils.portalReadInputStream(response.getEntity().getContent());
			if (code == 0) {
				byte[] plain = cipher.zsmDecrypt(data);
				// A null decrypt or a missing interval element leaves the stored interval
				// unchanged.
				String interval = plain == null ? null : readElement(new String(plain), "interval");
				if (interval != null) {
					store.putInterval(interval);
				}
			} else if (code == 13 || code == 200) {
				cipher.zsmUpdate(data);
			}
			return code;
		} catch (SocketTimeoutException e) {
			return 303;
		} catch (ConnectTimeoutException e) {
			return 303;
		} catch (Exception e) {
			Logger.write(logTag, "DoKeep Exception " + e);
			// Other failures are mapped by message text: one containing "refuse" gives 202, and
			// anything else gives 666.
			return e.toString().contains("refuse") ? 202 : 666;
		}
	}

	/**
	 * Returns the trimmed text of the first element with this name, or null if there is none;
	 * nested tags inside that element make nextText throw.
	 */
	private static String readElement(String xml, String name) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && name.equals(parser.getName())) {
				return parser.nextText().trim();
			}
			event = parser.next();
		}
		return null;
	}
}
