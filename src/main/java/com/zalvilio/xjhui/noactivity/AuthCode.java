/*
 * Maps integer result codes from the login flow to Chinese messages shown to the user, and exposes
 * named codes as public static fields. getErrorDesc only forwards to getRadiusError. That method
 * checks the code against a fixed list of values and returns the text for the matching entry, or a
 * generic unknown-error string for any other value.
 */
package com.zalvilio.xjhui.noactivity;

public class AuthCode {
	/**
	 * These fields are not final, so any caller can reassign them. Some of them share a value with
	 * a listed code and get that code's text from getErrorDesc: WifiShutdown (100) gets the
	 * invalid username/password message and NetworkException (102) gets the server-rejection
	 * message. UnknownError, VERSION_NOT_RIGHT, needauthcode and VerificatecodeOutTime are not
	 * listed, so they fall through to the default.
	 */
	public static int UnknownError = 333;
	public static int NoServer1 = 300; // 等待终端发起认证
	public static int TIME_OUT = 303; // 网络请求超时
	public static int ErrorGetParams = 201;// 获取参数错误
	public static int NetworkException = 102; // 网络异常
	public static int GotoConfigWifi = 101;
	public static int WifiShutdown = 100;
	public static int VERSION_NOT_RIGHT = 13019001;
	public static int needauthcode = 11062000;
	public static int VerificatecodeOutTime = 11060000;
	public static int AuthFail = 301;

	public static int NoError = 0;

	public static String getErrorDesc(int error) {
		return getRadiusError(error);
	}

	// radius error 判定
	public static String getRadiusError(int error) {
		// The default is built before the checks, so an unmatched code keeps it. For example, 333
		// yields "333:未知错误", and negative codes behave the same way.
		String desc = error + ":" + "未知错误";
		// Each test is exact equality on a distinct value, so the order of the tests does not
		// change the result, even where 1021 is checked after 1028.
		if (error == 0) {
			desc = "无错误";

		} else if (error == 1) {
			desc = "无效的请求（错误码：1）";
		} else if (error == 2) {
			desc = "不支持该系统（错误码：2）";

		} else if (error == 3) {
			desc = "不支持该客户端（错误码：3）";

		} else if (error == 10) {
			desc = "无效的客户端IP地址（错误码：10）";

		} else if (error == 11) {
			desc = "无效的客户端MAC地址（错误码：11）";

		} else if (error == 12) {
			desc = "无效的客户端ID（错误码：12）";

		} else if (error == 13) {
			desc = "无效的算法ID（错误码：13）";

		} else if (error == 14) {
			desc = "无效的ticket（错误码：14）";

		} else if (error == 15) {
			desc = "校验值错误（错误码：15）";

		} else if (error == 100) {
			desc = "无效的用户名、密码（错误码：100）";

		} else if (error == 101) {
			desc = "无效的挑战值（错误码：101）";

		} else if (error == 102) {
			desc = "您的拨号请求已被服务器拒绝，详情请联系10000查询（错误码：102）";

		} else if (error == 103) {
			desc = "网关可容纳的接入数已满（错误码：103）";

		} else if (error == 104) {
			desc = "对应的用户不存在（错误码：104）";

		} else if (error == 105) {
			desc = "用户账号受限（错误码：105）";

		} else if (error == 111) {
			desc = "无效的请求，检查网络（错误码：111）";

		} else if (error == 200) {
			desc = "密钥过期（错误码：200）";

		} else if (error == 201) {
			desc = "获取参数错误，请检查无线网络后重试。（错误码：201）";

		} else if (error == 202) {
			desc = "请连接校园共享WIFI（错误码：202）";

		} else if (error == 222) {
			desc = "您已连接可用网络（错误码：222）";

		} else if (error == 300) {
			desc = "正在等待终端发起认证（错误码：300）";

		} else if (error == 301) {
			desc = "正在等待服务端进行验证（错误码：301）";

		} else if (error == 303) {
			desc = "网络连接超时，请稍后重试（303）";

		} else if (error == 901) {
			// 901, 902 and 990 share one message that differs only in the code it shows.
			desc = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！（错误码：901）";

		} else if (error == 902) {
			desc = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！（错误码：902）";

		} else if (error == 990) {
			desc = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！（错误码：990）";

		} else if (error == 1022) {
			desc = "账号不符合规范，请重新输入（错误码：1022）";

		} else if (error == 1023) {
			desc = "用户未注册（错误码：1023）";

		} else if (error == 1024) {
			desc = "用户帐号状态不正确，请联系10000号（错误码：1024）";

		} else if (error == 1025) {
			desc = "用户名或密码错误（错误码：1025）";

		} else if (error == 1026) {
			desc = "已超出终端使用限制数，请注销其他终端后重试（错误码：1026）";

		} else if (error == 1027) {
			desc = "受限时间段，暂停服务（错误码：1027）";

		} else if (error == 1028) {
			desc = "端口绑定错误，请联系10000号（错误码：1028）";

		} else if (error == 1021) {
			desc = "用户处于限制状态，请联系10000号（错误码：1021）";

		} else if (error == 10210) {
			desc = "无可用业务（错误码：10210）";

		} else if (error == 10212) {
			desc = "端口群限制错误，请联系10000号（错误码：10212）";

		} else if (error == 10213) {
			desc = "客户端绑定限制，请使用正确的客户端或联系10000号客服（错误码：10213）";

		} else if (error == 10214) {
			desc = "认证被拒绝（错误码：10214）";

		} else if (error == 10218) {
			desc = "远端服务器认证拒绝（错误码：10218）";

		} else if (error == 10219) {
			desc = "授权错误（错误码：10219）";

		} else if (error == 10220) {
			desc = "认证被拒绝（错误码：10220）";

		} else if (error == 10221) {
			// 10221, 10229 and 10230 likewise share one retry message.
			desc = "认证失败，请稍候重试（错误码：10221）";

		} else if (error == 10229) {
			desc = "认证失败，请稍候重试（错误码：10229）";

		} else if (error == 10230) {
			desc = "认证失败，请稍候重试（错误码：10230）";

		} else if (error == 10231) {
			desc = "未知认证错误，请联系10000号（错误码：10231）";
		}

		// The result is never null, because every path assigns either a string literal or the
		// default.
		return desc;
	}

}
