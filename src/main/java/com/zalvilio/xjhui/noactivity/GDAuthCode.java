/*
 * Turns integer result codes from the network login flow into the Chinese messages shown to users.
 * The public static ints name the codes callers compare against, and getErrorDesc passes a code to
 * getRadiusError, which holds the actual lookup. A code with no case gets a generic text that
 * starts with the number itself. No state is kept apart from the static fields.
 */
package com.zalvilio.xjhui.noactivity;

public class GDAuthCode
{
	public static int NoError=0;
	public static int NoServer1=300;
	public static int AuthFail=301;
	public static int UnknownError=333;
	/**
	 * Same value as the case 13019001 in getRadiusError, so this constant maps to the
	 * disabled-client-version message.
	 */
	public static int VERSION_NOT_RIGHT =13019001;
	public static int TIME_OUT=303;
	public static int WifiShutdown=100;
	public static int GotoConfigWifi=101;
	public static int NetworkException=102;
	/**
	 * 201 also appears as a case below, so this constant maps to the retry-after-checking-wireless
	 * message.
	 */
	public static int ErrorGetParams=201;
	//验证码过期
	public static int VerificatecodeOutTime=11060000;
	//需要验证码
	public static int needauthcode=11062000;
	/**
	 * Passes the code straight through, so its result is always the same as getRadiusError's and
	 * is never null.
	 */
	public static String getErrorDesc(int errorcode)
	{
		String errorMessage = getRadiusError(errorcode);
		return errorMessage;
	}
	/***
	 * Radius和Eportal通用错误信息
	 *
	 * @param radiusCode 错误码
	 * @return 错误描述
	 */
	public static String getRadiusError(int radiusCode) {
		// The fallback is set before the switch so any unlisted code keeps it; for example, 7
		// returns "7:未知错误".
		String errorDesc = radiusCode + ":未知错误";
		switch (radiusCode) {
			case 0:
				errorDesc = "无错误";
				break;
			case 1:
				errorDesc = "无效的请求（错误码：1）";
				break;
			case 2:
				errorDesc = "不支持该系统（错误码：2）";
				break;
			case 3:
				errorDesc = "亲，您使用的客户端版本已被停用，请到官网下载最新版本试试吧。（错误码：3）";
				break;
			case 10:
				errorDesc = "无效的客户端IP地址（错误码：10）";
				break;
			case 11:
				errorDesc = "无效的客户端MAC地址（错误码：11）";
				break;
			case 12:
				errorDesc = "无效的客户端ID（错误码：12）";
				break;
			case 13:
				errorDesc = "无效的算法ID（错误码：13）";
				break;
			case 14:
				errorDesc = "无效的ticket（错误码：14）";
				break;
			case 15:
				errorDesc = "校验值错误（错误码：15）";
				break;
			case 100:
				errorDesc = "无效的用户名、密码（错误码：100）";
				break;
			case 101:
				errorDesc = "无效的挑战值（错误码：101）";
				break;
			case 102:
				errorDesc = "您的拨号请求已被服务器拒绝，详情请联系10000查询（错误码：102）";
				break;
			case 103:
				errorDesc = "网关可容纳的接入数已满（错误码：103）";
				break;
			case 104:
				errorDesc = "对应的用户不存在（错误码：104）";
				break;
			case 105:
				errorDesc = "用户账号受限（错误码：105）";
				break;
			case 111:
				errorDesc = "无效的请求，检查网络（错误码：111）";
				break;
			case 200:
				errorDesc = "密钥过期（错误码：200）";
				break;
			case 201:
				errorDesc = "获取参数错误，请检查无线网络后重试。（错误码：201）";
				break;
			case 202:
				errorDesc = "请连接校园共享WIFI（错误码：202）";
				break;
			case 222:
				errorDesc = "您已连接可用网络（错误码：222）";
				break;
			case 300:
				errorDesc = "正在等待终端发起认证（错误码：300）";
				break;
			case 301:
				errorDesc = "正在等待服务端进行验证（错误码：301）";
				break;
			case 303:
				errorDesc = "网络连接超时，请稍后重试（303）";
				break;
			// Some server-code messages repeat the code both as a prefix and in parentheses, while
			// most give it only in parentheses.
			case 13001000:
				errorDesc="13001000:认证请求被拒绝（错误码：13001000）";
				break;
			case 13022000:
				errorDesc="今日体验时长已用完，请明天再试（错误码：13022000）";
				break;
			case 13021000:
				errorDesc="体验帐号已过期（错误码：13021000）";
				break;
			case 13020000:
				errorDesc="体验活动已结束（错误码：13020000）";
				break;
			case 13019001:
				errorDesc = "客户端版本已被停用！（错误码：13019001）";
				break;
			case 13019000:
				errorDesc="终端类型错误！（错误码：13019000）";
				break;
			case 13018000:
				errorDesc="拨号类型错误！（错误码：13018000）";
				break;
			case 13017000:
				errorDesc="帐号状态异常，请咨询校园营业厅（错误码：13017000）";
				break;
			case 13016000:
				errorDesc="13016000:账号或密码错误，注意帐号无需@后缀（错误码：13016000）";
				break;
			// The verification-code group runs from 11060000 to 11064000; 11063000 is a wrong code
			// and 11064000 is a login-rate limit.
			case 11063000:
				errorDesc = "验证码错误！请重新输入验证码！（错误码：11063000）";
				break;
			case 11062000:
				errorDesc = "请输入验证码！（错误码：11062000）";
				break;
			case 11060000:
				errorDesc = "请重新获取验证码！（错误码：11060000）";
				break;
			case 11064000:
				errorDesc = "账号登陆过于频繁，请5分钟后再重新登陆（错误码：11064000）";
				break;
			case 13005000:
				errorDesc="13005000:请求认证超时,请检查网络接口后重试（错误码：13005000）";
				break;
			case 13003000:
				errorDesc="13003000:认证服务器忙，请稍后再试（错误码：13003000）";
				break;
			case 13012000:
				errorDesc="13012000:账号或密码错误，注意帐号无需@后缀（错误码：13012000）";
				break;
			case 13014000:
				errorDesc="13014000:终端数超出限制，请先退出其他已登录终端（错误码：13014000）";
				break;
			case 13015000:
				errorDesc = "您的余额不足，请先进行充值缴费！（错误码：13015000）";
				break;
			case 11010000:
				errorDesc = "11010000：找不到SDX信息，请咨询校园网络端口是否已开通（错误码：11010000）";
				break;
			// 990, 901 and 902 share one message and differ only in the code shown.
			case 990:
				errorDesc = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！（错误码：990）";
				break;
			case 901:
				errorDesc = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！（错误码：901）";
				break;
			case 902:
				errorDesc = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！（错误码：902）";
				break;
            // Leaves the preset unknown-error text in place.
            default:
                break;
		}
		return errorDesc;
	}
}
