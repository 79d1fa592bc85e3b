/*
 * Describes one piece of ad media: an image fetched by url or inline HTML kept in text, its size,
 * a click event with its value and back data, and per-region arrays. The two methods at the end
 * tell the download step whether to fetch the item and which url to use.
 */
package com.cyrovio.ads.data;

import java.io.Serializable;

/**
 * 广告素材：图片素材需要下载到本地，网页素材（URL编码的HTML）直接展示
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片素材（含gif），url为素材地址 */
	public static final int TYPE_IMAGE = 1;
	/** 网页素材，text为URL编码的HTML */
	public static final int TYPE_HTML = 2;

	private String mediaFileId;
	private int type;
	private int width;
	private int height;
	private String text;
	private String url;
	private int event;
	private String value;
	private String backData;
	/**
	 * regions and clickRegions are stored as passed, without copying, and nothing here ties their
	 * lengths together.
	 */
	private float[] regions;
	private boolean[] clickRegions;

	public void setMediaFileId(String mediaFileId) {
		this.mediaFileId = mediaFileId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBackData() {
		return backData;
	}

	public void setBackData(String backData) {
		this.backData = backData;
	}

	public float[] getRegions() {
		return regions;
	}

	public void setRegions(float[] regions) {
		this.regions = regions;
	}

	public boolean[] getClickRegions() {
		return clickRegions;
	}

	public void setClickRegions(boolean[] clickRegions) {
		this.clickRegions = clickRegions;
	}

	/** 需要下载到本地的素材地址 */
	public String getMaterialUrl() {
		// Returns url as stored, even for an HTML item; check isDownloadSkipped before using it.
		return url;
	}

	/** 网页素材不用下载 */
	public boolean isDownloadSkipped() {
		// Only TYPE_HTML is skipped; an unset type (0) or any other value counts as needing a
		// download.
		return type == TYPE_HTML;
	}
}
