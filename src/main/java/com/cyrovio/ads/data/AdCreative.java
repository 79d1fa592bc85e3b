/*
 * Holds one creative of an ad publish: its ids and type, a web flag, groups of tracking urls per
 * event, and a list of media items with the index of the one in use and that item itself. The
 * setters store references as given. Nothing here keeps mediaFile, mediaIndex and mediaFiles in
 * step, so whoever fills the object must set all three together.
 */
package com.cyrovio.ads.data;

import java.io.Serializable;
import java.util.List;

/**
 * 广告创意：一个创意有一组素材（当前展示其中一个）和一组事件监测地址
 */
public class AdCreative implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 监测事件：展示 */
	public static final int EVENT_SHOW = 1;
	/** 监测事件：点击 */
	public static final int EVENT_CLICK = 2;

	/**
	 * 事件监测：某类事件发生时要访问的监测地址
	 */
	public static class AdTracking implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The event kind this url group belongs to; the class does not check it against EVENT_SHOW
		 * or EVENT_CLICK.
		 */
		private int eventType;
		private List<String> urls;

		public int getEventType() {
			return eventType;
		}

		public void setEventType(int eventType) {
			this.eventType = eventType;
		}

		public List<String> getUrls() {
			return urls;
		}

		public void setUrls(List<String> urls) {
			this.urls = urls;
		}
	}

	private String creativeId;
	/** 创意在所属投放中的位置 */
	private int index;
	private String posId;
	private String pubId;
	private int creativeType;
	private boolean fromWeb;
	private List<AdTracking> trackings;
	/**
	 * These three are set separately; nothing checks that mediaFile equals
	 * mediaFiles.get(mediaIndex).
	 */
	private int mediaIndex;
	private List<AdItem> mediaFiles;
	private AdItem mediaFile;

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public void setCreativeType(int creativeType) {
		this.creativeType = creativeType;
	}

	public boolean isFromWeb() {
		return fromWeb;
	}

	public void setFromWeb(boolean fromWeb) {
		this.fromWeb = fromWeb;
	}

	public List<AdTracking> getTrackings() {
		return trackings;
	}

	public void setTrackings(List<AdTracking> trackings) {
		this.trackings = trackings;
	}

	public void setMediaIndex(int mediaIndex) {
		this.mediaIndex = mediaIndex;
	}

	public void setMediaFiles(List<AdItem> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	public AdItem getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(AdItem mediaFile) {
		this.mediaFile = mediaFile;
	}

	/**
	 * Only creativeId is fixed here; index keeps its default 0 because the class has no setter for
	 * it.
	 */
	public AdCreative(String creativeId) {
		this.creativeId = creativeId;
	}

	public int getIndex() {
		return index;
	}
}
