/*
 * Wraps a JSON list of guide pages for the collection base; list stays null when the JSON lacks
 * it.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GuidePages extends CollectionBase<GuidePage> {
	public List<GuidePage> list;

	@Override
	public List<GuidePage> getList() {
		return list;
	}
}
