/*
 * Page of emoji packs; the paging accessors map CollectionBase's after and before values onto the
 * inherited index and the sum field.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmojisList extends CollectionBase<EmojisDetail>{
	public String sum;
	public List<EmojisDetail> details;
	@Override
	public String getAfter() {
		return super.getIndex();
	}
	/**
	 * Returns the sum field rather than a cursor of its own.
	 */
	@Override
	public String getBefore() {
		return sum;
	}
	@Override
	public List<EmojisDetail> getList() {
		return details;
	}

}
