/*
 * Bean for one ad publish: its id, a dsp flag, a duration and its creatives. Every field is set
 * through setters after construction and holds the Java default (null, false or 0) until then; the
 * creatives list is stored by reference.
 */
package com.cyrovio.ads.data;

import java.io.Serializable;
import java.util.List;

/**
 * 广告投放：一次投放包含一个或多个创意，多个创意时轮播展示
 */
public class AdPublish implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pubId;
	private boolean dsp;
	private int duration;
	private List<AdCreative> creatives;

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public boolean isDsp() {
		return dsp;
	}

	public void setDsp(boolean dsp) {
		this.dsp = dsp;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public List<AdCreative> getCreatives() {
		return creatives;
	}

	public void setCreatives(List<AdCreative> creatives) {
		this.creatives = creatives;
	}
}
