/*
 * Builds a url-encoded query from account and domain, e.g. "a b" and "x" give
 * "account=a+b&domain=x".
 */
package com.zalvilio.http;

/**
 * 门户页面请求参数
 */
public class GDData {

	/** 上网时长查询页的参数：账号和域 */
	public String useRedtimeRequestUrl(String account, String domain) {
		return "account=" + GDHttp.encode(account) + "&domain=" + GDHttp.encode(domain);
	}
}
