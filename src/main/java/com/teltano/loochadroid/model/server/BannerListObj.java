/*
 * Supplies banner entries to CollectionBase. getList returns the live list itself, not a copy, so
 * changes made by callers alter this object.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerListObj extends CollectionBase<BannerInfo> {

	public List<BannerInfo> list = new Vector<BannerInfo>();
	@Override
	public List<BannerInfo> getList() {
		return list;
	}

}
