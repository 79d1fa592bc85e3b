/*
 * Constants for the GD portal flow: endpoint URLs built from the ip base address, preference keys,
 * broadcast actions, handler codes, a no-network message and a notification id. The URLs are
 * concatenated once when the class loads, so reassigning ip afterwards leaves every endpoint
 * unchanged.
 */
package com.zalvilio.utils;

/**
 * 天翼校园门户（GD）的常量：偏好键、广播动作、消息类型和门户服务器设置
 */
public class GDConstant {

	/** 门户服务器：本机上的门户替身服务 */
	public static String ip = "http://127.0.0.1:8081/";

	/** 检测是否需要门户认证时访问的地址，未认证时门户把它重定向到认证页 */
	public static String DetectURL = ip + "generate_204";
	/**
	 * Each endpoint is ip plus a fixed path. RechargeURL and OnlineMoneyURL get an account query
	 * appended by their callers, and HelpGuideURL is loaded as it is.
	 */
	public static String GetUseredTime = ip + "EsurfingClient/Other/GetUseredTime.aspx";
	public static String queryannouncement = ip + "EsurfingClient/Other/QueryAnnouncement.ashx";
	public static String queryauthcode = ip + "EsurfingClient/Other/QueryAuthCode.ashx";
	public static String verificatecode = ip + "EsurfingClient/Other/VerificateCode.ashx";
	public static String PostErrorLog = ip + "EsurfingClient/Other/PostErrorLog.ashx";
	public static String MarketingURL = ip + "EsurfingClient/Other/PhoneMarketing.ashx";
	public static String RechargeURL = ip + "EsurfingClient/Other/Recharge.aspx";
	public static String OnlineMoneyURL = ip + "EsurfingClient/Other/OnlineMoney.aspx";
	public static String HelpGuideURL = ip + "EsurfingClient/Other/HelpGuide.html";

	public static final boolean SeeLog = false;
	/** 正式版本 */
	public static final boolean Version = true;
	/**
	 * GDMyTools.getAppVersionCode returns this value when the package lookup fails.
	 */
	public static final int VersionCode = 1;
	public static final String VersionName = "1.0";

	/** 未登录时的SID */
	public static final String OFFLINE = "0";

	/**
	 * Message shown when there is no network connection.
	 */
	public static final String ShowMessage_NoNet = "网络未连接，请检查网络设置";

	// 重定向得到的学校网络参数
	public static final String WLANUSERIP = "wlanuserip";
	/**
	 * WLANACIP is the only redirect key here that Constant lacks; the other key strings are the
	 * same as Constant's.
	 */
	public static final String WLANACIP = "wlanacip";
	public static final String SCHOOLID = "schoolid";
	public static final String DOMAIN = "domain";
	public static final String AREA = "area";
	public static final String TICKETURL = "ticket-url";
	public static final String AUTHTYPE = "auth-type";
	public static final String AUTHAUTHURL = "auth-url";
	public static final String AUTHSTATEURL = "state-url";
	public static final String AUTHDEFAULT = "auth-default";
	public static final String QueryURL = "query-url";

	// 预登录和登录的结果
	public static final String TICKET = "ticket";
	public static final String EXPIRE = "expire";
	public static final String USERID = "userid";
	public static final String KEEP_RETRY = "keep-retry";
	public static final String KEEP_URL = "keep-url";
	public static final String TERM_URL = "term-url";
	public static final String INTERVAL = "interval";
	/** 登录时连接的WiFi */
	public static final String WIFISSID = "wifissid";

	/**
	 * The GD_ prefix keeps these actions apart from the HN actions in Constant.
	 */
	public static final String Action_NetworkChanged = "com.zalvilio.jscportal.GD_NETWORK_CHANGED";
	public static final String Action_Termed = "com.zalvilio.jscportal.GD_TERMED";

	public static final int Handler_ShowMessage = 1001;
	public static final int Handler_UpdateTimes = 1002;
	public static final int Handler_NetworkChanged = 1003;

	/**
	 * Separate from Constant's 20001, so each flow's notice is shown and hidden on its own.
	 */
	public static final int NoticeID_Icon = 20002;
}
