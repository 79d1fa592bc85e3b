/*
 * Holds one third-party ad item: its size, an HTML or image source, a click action code and a
 * click url. Nothing here checks that only one source is set or that actionType is 1 or 2.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;

/**
 * 第三方广告平台（有道）返回的广告素材
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	/** 网页广告内容 */
	private String html;
	/** 图片广告地址 */
	private String imageUrl;
	/** 点击动作：1打开网页，2下载文件 */
	private int actionType;
	private String clickUrl;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
}
