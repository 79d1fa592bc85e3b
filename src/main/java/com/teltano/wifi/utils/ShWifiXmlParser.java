/*
 * Reads a gateway page fully into a string, cuts out the WISPAccessGatewayParam element and runs
 * an XmlPullParser over just that part, so the HTML around it never reaches the parser. Each get
 * method then walks the events and copies the trimmed text of the tags it knows into a new model
 * object, ignoring other tags. Only getShWifiRedirect requires a wrapping element; the reply
 * parsers return whatever fields they found, possibly none.
 */
package com.teltano.wifi.utils;

import android.util.Xml;

import com.teltano.wifi.model.ShWifiAuthenticationReply;
import com.teltano.wifi.model.ShWifiLogoffReply;
import com.teltano.wifi.model.ShWifiOnlineInfo;
import com.teltano.wifi.model.ShWifiOnlineResp;
import com.teltano.wifi.model.ShWifiRedirect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

/**
 * 解析热点网关的WISPr报文。网关把报文放在网页的注释里，这里先取出WISPAccessGatewayParam一段再解析。
 */
public class ShWifiXmlParser {

	private static final String ROOT = "WISPAccessGatewayParam";

	/**
	 * Closes the stream once it is read and decodes all bytes as UTF-8.
	 */
	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toString("UTF-8");
	}

	/** 取出网关参数一段，没有时抛出异常 */
	private static XmlPullParser openGatewayParam(InputStream is) throws IOException, XmlPullParserException {
		String page = readAll(is);
		// Uses the first opening and the first closing tag. A page missing either, or with the
		// closing tag before the opening one, throws.
		int start = page.indexOf("<" + ROOT);
		int end = page.indexOf("</" + ROOT + ">");
		if (start < 0 || end < start) {
			throw new XmlPullParserException("no " + ROOT + " in the page");
		}
		XmlPullParser parser = Xml.newPullParser();
		// end + ROOT.length() + 3 steps past "</", the 22-character name and ">"; e.g. with end at
		// 100 the cut stops before index 125, so the closing tag is included.
		parser.setInput(new StringReader(page.substring(start, end + ROOT.length() + 3)));
		return parser;
	}

	public static ShWifiRedirect getShWifiRedirect(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser parser = openGatewayParam(is);
		ShWifiRedirect redirect = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Fields are read only after a Redirect start tag, so same-named tags that come
				// before it are skipped. A second Redirect starts a new object and drops the
				// first.
				if ("Redirect".equals(name)) {
					redirect = new ShWifiRedirect();
				} else if (redirect != null) {
					if ("MessageType".equals(name)) {
						// nextText leaves the parser on the element's end tag, so the next() at
						// the bottom of the loop continues after it.
						redirect.messageType = parser.nextText().trim();
					} else if ("ResponseCode".equals(name)) {
						redirect.responseCode = parser.nextText().trim();
					} else if ("AccessProcedure".equals(name)) {
						redirect.accessProcedure = parser.nextText().trim();
					} else if ("AccessLocation".equals(name)) {
						redirect.accessLocation = parser.nextText().trim();
					} else if ("LocationName".equals(name)) {
						redirect.locationName = parser.nextText().trim();
					} else if ("LoginURL".equals(name)) {
						redirect.loginUrl = parser.nextText().trim();
					} else if ("AbortLoginURL".equals(name)) {
						redirect.abortLoginUrl = parser.nextText().trim();
					} else if ("QrCodeURL".equals(name)) {
						redirect.qrCodeUrl = parser.nextText().trim();
					} else if ("OnlineURL".equals(name)) {
						redirect.onlineUrl = parser.nextText().trim();
					} else if ("KickOffURL".equals(name)) {
						redirect.kickOffUrl = parser.nextText().trim();
					}
				}
			}
			event = parser.next();
		}
		// A section without Redirect is a parse error rather than a null result, so callers never
		// get null back.
		if (redirect == null) {
			throw new XmlPullParserException("no Redirect in " + ROOT);
		}
		return redirect;
	}

	public static ShWifiAuthenticationReply getAuthenticationReply(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser parser = openGatewayParam(is);
		// The reply is created up front, so a section without these tags still returns an object
		// with null fields; WifiProcessor compares responseCode with TextUtils.equals.
		ShWifiAuthenticationReply reply = new ShWifiAuthenticationReply();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Tags are matched by name at any depth within the section, and a repeated tag
				// overwrites the earlier value.
				if ("MessageType".equals(name)) {
					reply.messageType = parser.nextText().trim();
				} else if ("ResponseCode".equals(name)) {
					reply.responseCode = parser.nextText().trim();
				} else if ("ReplyMessage".equals(name)) {
					reply.replyMessage = parser.nextText().trim();
				} else if ("LogoffURL".equals(name)) {
					reply.logoffUrl = parser.nextText().trim();
				}
			}
			event = parser.next();
		}
		return reply;
	}

	public static ShWifiLogoffReply getLogoffReply(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser parser = openGatewayParam(is);
		// Same walk as getAuthenticationReply, keeping only MessageType and ResponseCode.
		ShWifiLogoffReply reply = new ShWifiLogoffReply();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("MessageType".equals(name)) {
					reply.messageType = parser.nextText().trim();
				} else if ("ResponseCode".equals(name)) {
					reply.responseCode = parser.nextText().trim();
				}
			}
			event = parser.next();
		}
		return reply;
	}

	/** 在线设备应答：ResultCode，及每台设备一个Online（UserName、UserIP、NasIP） */
	public static ShWifiOnlineResp getOnlineResp(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser parser = openGatewayParam(is);
		ShWifiOnlineResp resp = new ShWifiOnlineResp();
		ShWifiOnlineInfo info = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("ResultCode".equals(name)) {
					resp.resultCode = parser.nextText().trim();
				} else if ("Online".equals(name)) {
					info = new ShWifiOnlineInfo();
					resp.onlineInfos.add(info);
				} else if (info != null && "UserName".equals(name)) {
					info.username = parser.nextText().trim();
				} else if (info != null && "UserIP".equals(name)) {
					info.userip = parser.nextText().trim();
				} else if (info != null && "NasIP".equals(name)) {
					info.nasip = parser.nextText().trim();
				}
			} else if (event == XmlPullParser.END_TAG && "Online".equals(parser.getName())) {
				// Ending an Online clears the current entry, so UserName, UserIP or NasIP tags
				// outside an Online are ignored.
				info = null;
			}
			event = parser.next();
		}
		return resp;
	}
}
