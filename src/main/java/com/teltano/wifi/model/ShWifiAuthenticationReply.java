/*
 * Holds the fields of a gateway authentication reply as text, filled by
 * ShWifiXmlParser.getAuthenticationReply or, for code 160, by WifiProcessor itself.
 */
package com.teltano.wifi.model;

/**
 * 登录（或扫码授权）应答（WISPr AuthenticationReply）。
 * responseCode：50成功，100账号密码错误，102认证服务器错误，105无认证服务器，160不在热点，170二维码过期。
 */
public class ShWifiAuthenticationReply {
	public String messageType;
	public String responseCode;
	public String replyMessage;
	/** 登录成功后用于下线的地址 */
	public String logoffUrl;
}
