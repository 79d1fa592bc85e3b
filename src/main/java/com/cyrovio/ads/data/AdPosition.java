/*
 * Groups the publishes returned for one ad position with a cache expiry value; the position id is
 * fixed by the constructor and, with no getter, is only carried along through serialization.
 */
package com.cyrovio.ads.data;

import java.io.Serializable;
import java.util.List;

/**
 * 广告位：广告平台返回的一个广告位及其投放列表
 */
public class AdPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String posId;
	private long cacheExpire;
	private List<AdPublish> publishes;

	public long getCacheExpire() {
		return cacheExpire;
	}

	public void setCacheExpire(long cacheExpire) {
		this.cacheExpire = cacheExpire;
	}

	public List<AdPublish> getPublishes() {
		return publishes;
	}

	public void setPublishes(List<AdPublish> publishes) {
		this.publishes = publishes;
	}

	public AdPosition(String posId) {
		this.posId = posId;
	}

}
