/*
 * Serializable holder for one creative from the third-party platform: its adspace id, the list of
 * items with the index and the instance of the one in use, and the click and impression tracker
 * urls. The class has only setters, and they store references as given.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方广告平台（有道）返回的广告创意
 */
public class AdCreative implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adspaceId;
	private List<AdItem> adItems;
	/** 当前素材在adItems中的位置 */
	private int position;
	private AdItem adItem;
	/** 点击监测地址 */
	private String clickTracker;
	/** 展示监测地址 */
	private String[] impTrackers;

	public AdCreative(String adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setAdItems(List<AdItem> adItems) {
		this.adItems = adItems;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setAdItem(AdItem adItem) {
		this.adItem = adItem;
	}

	public void setClickTracker(String clickTracker) {
		this.clickTracker = clickTracker;
	}

	public void setImpTrackers(String[] impTrackers) {
		this.impTrackers = impTrackers;
	}
}
