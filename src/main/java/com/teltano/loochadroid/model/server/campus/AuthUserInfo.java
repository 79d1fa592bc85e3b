/*
 * Holds one third-party account's profile fields as parsed from JSON; unknown keys are ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthUserInfo {

	public String openid;// 第三方用户唯一标识
	public String url;// 头像url
	public String nick;// 昵称
	public String name;
}
