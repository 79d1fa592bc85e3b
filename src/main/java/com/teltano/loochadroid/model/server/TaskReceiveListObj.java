/*
 * Holds TaskReceiveInfo entries and a count filled from JSON.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskReceiveListObj extends CollectionBase<TaskReceiveInfo> {
	public Integer count;
	public List<TaskReceiveInfo> list;

	/**
	 * Starts with an empty Vector, so getList returns non-null until the list is replaced.
	 */
	public TaskReceiveListObj() {
		list = new Vector<>();
	}

	@Override
	public List<TaskReceiveInfo> getList() {
		// Returns the live list, so callers' changes alter this object.
		return list;
	}
}
