/*
 * Pages PhotoTag entries for CollectionBase, reading the tags list and update_time from JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 照片标签（分页）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoTags extends CollectionBase<PhotoTag> {

	private static final long serialVersionUID = -1399948218103903665L;
	public List<PhotoTag> tags = new ArrayList<PhotoTag>();
	public String update_time;

	@Override
	public List<PhotoTag> getList() {
		return tags;
	}

	@Override
	public String getAfter() {
		return update_time;
	}

}
