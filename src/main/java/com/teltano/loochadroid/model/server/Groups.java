/*
 * Deserializes a page of groups into a list that starts empty, so getList returns an empty list
 * rather than null when the JSON omits groups.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Groups extends CollectionBase<Group> {
	public List<Group> groups = new ArrayList<Group>();
	
	@Override
	public List<Group> getList() {
		return groups;
	}

	/**
	 * Index is stored as the inherited after value, so setIndex and getIndex share one cursor.
	 */
	@Override
	public void setIndex(String index) {
		setAfter(index);
	}

	@Override
	public String getIndex() {
		return getAfter();
	}
}
