/*
 * Share payload read from JSON: image, title, description and link for sharing, plus a key, a
 * click code, a participant count and browser redirect links for each platform.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Decription：去电信免流量应用所返回的的授权信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareInfo implements Serializable{
	
	public String image; // 分享图片（缩略图）
	public String title; // 分享标题
	public String desc; // 分享描述
	public String link; // 分享链接
	public String key;// 去电信免费应用标识码
	public String pm;// 电信点击事件
	public String count; // 参加此项活动的人数（前4个人的头像）
	public String iosRedirect;// ios在浏览器打开地址
	public String andRedirect;//android在浏览器打开地址
}
