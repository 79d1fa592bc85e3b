/*
 * Filled by ShWifiXmlParser.getShWifiRedirect with trimmed text; WifiProcessor reads loginUrl,
 * onlineUrl and kickOffUrl from it to build its requests.
 */
package com.teltano.wifi.model;

/**
 * 热点网关重定向页中的WISPr网关参数（WISPAccessGatewayParam/Redirect）。
 * responseCode为"0"表示处于热点中、可以登录。
 */
public class ShWifiRedirect {
	public String messageType;
	public String responseCode;
	public String accessProcedure;
	public String accessLocation;
	public String locationName;
	/** 登录地址 */
	public String loginUrl;
	/** 中止登录地址 */
	public String abortLoginUrl;
	/** 扫码上网的二维码内容 */
	public String qrCodeUrl;
	/** 账号在线设备查询地址 */
	public String onlineUrl;
	/** 下线指定设备的地址 */
	public String kickOffUrl;
}
