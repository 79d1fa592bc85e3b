/*
 * Holds the outcome of a staged wifi check: an int result code, an HTTP status, a server status
 * string, the raw response, and the URL, date and location strings. Codes are grouped by check
 * step, and 0 (CHK_OK) is the only success value. isOk tests that code, and error() packs code,
 * HTTP status and server status into one string.
 */
package com.teltano.loochadroid.cachebean;

public class TelecomWifiChkResult {
	/**
	 * Failure codes are the step number times ten plus an index, so step 1 uses 11 to 13 and step
	 * 4 uses 41 to 49.
	 */
	public static final int CHK_STEP1_ERR_SERVICE_UNKNOW = 11;
	public static final int CHK_STEP1_ERR_SERVICE = 12;
	public static final int CHK_STEP1_ERR_SERVICE_EXCEPTION = 13;

	public static final int CHK_STEP2_ERR_SERVICE_UNKNOW = 21; //无线电信ＪＳＯＮ解析错误
	public static final int CHK_STEP2_ERR_SERVICE = 22; //无线电信服务结果错误
	public static final int CHK_STEP2_ERR_SERVICE_EXCEPTION = 23; //无线电信服务没有个有效数据
	public static final int CHK_STEP2_ERR_SERVICE_F_YOUNG_IPS = 24; //ssid不是ENS或者DRCOM、 checkstatus != "Y" 且!ips.startsWith("192.168.0.")，或者登陆psersonal不等于1

	public static final int CHK_STEP3_ERR_SERVICE_UNKNOW = 31; //wifi扫描结果或者wifi信息错误
	public static final int CHK_STEP3_ERR_SERVICE_NOT_OPEN_WIFI = 32; //没有打开wifi模块、没有任何wifi热点需要登入 

	public static final int CHK_STEP4_ERR_SERVICE_UNKNOW = 41; //服务 错误未知 国家省份为空、错误登录、加速卫士twostageurl、ssid为空、provid为空、加速卫士响应码为空
	public static final int CHK_STEP4_ERR_SERVICE_SERVER_SETTING_URL_NULL = 42; //服务配置url错误
	public static final int CHK_STEP4_ERR_SERVICE_NOT_OPEN_WIFI = 43; //没有打开wifi模块
	public static final int CHK_STEP4_ERR_SERVICE_LOCATION_NULL = 44; //locaiton的ifid返回空
	public static final int CHK_STEP4_ERR_SERVICE_NOT_IP_ADDRESS = 45; //连接到某Wifi热点，但还没有 IP 地址
	public static final int CHK_STEP4_ERR_SERVICE = 46; //服务结果错误
	public static final int CHK_STEP4_ERR_SERVICE_EXCEPTION = 47; //服务  PingWeb
	public static final int CHK_STEP4_ERR_ENV_EXCEPTION = 48; //无线环境 语句错误
	public static final int CHK_STEP4_ERR_ENV_SUPPORT = 49; //无线环境 不支持 

	public static final int CHK_STEP5_ERR_SERVICE_TELECOM_USER = 51; //登录到场景的用户不是有线电信用户

	public static final int CHK_STEP6_ERR_SERVICE_TELECOM_PHONE = 61; //手机号不是有线电信号段
	public static final int CHK_OK = 0;

	/**
	 * These extra step-4 codes use three digits, 410 to 415, outside the two-digit 41 to 49 block.
	 */
	public static final int CHK_STEP4_ERR_QRCODE_LOCATION_NULL = 410; // QRCODE扫描wifi场景locaiton的ifid返回空
	public static final int CHK_STEP4_ERR_SH_BEFORE_REQ = 411; // 扫码后网络请求发送之前的错误，可能是wifi没打开、SDK设置参数等
	public static final int CHK_STEP4_ERR_SH_REQ = 412; // 扫码后网络请求SDK错误
	public static final int CHK_STEP4_ERR_SH_RESP = 413; // 扫码后网络请求SDK响应错误
	public static final int CHK_STEP4_ERR_SH_PARSE = 414; // 扫码解析服务返回的JSON出现异常
	public static final int CHK_STEP4_ERR_PROVICEID_EXCEPTION = 415; // provinceId对应的socialwifi为空

	public String url;
	public int code = CHK_OK;
	/**
	 * With these defaults, error() on a fresh instance returns "0--2-;", because httpStatus -2
	 * prints its own minus sign after the separator.
	 */
	public int httpStatus = -2;
	public String serverStatus = "";
	public String response;
	public String date;
	public String location;
	/**
	 * Concatenates code, httpStatus and serverStatus with dashes plus a trailing semicolon, e.g.
	 * code 46, status 500 and serverStatus "E1" give "46-500-E1;". A null serverStatus prints as
	 * "null".
	 */
	public String error(){
		return code + "-" + httpStatus + "-" + serverStatus + ";";
	}
	
	public TelecomWifiChkResult(){
	}
	
	/**
	 * Sets only the code; every other field keeps its default.
	 */
	public TelecomWifiChkResult(int code){
		this.code = code;
	}
	
	public boolean isOk(){
		return code == CHK_OK;
	}
}
