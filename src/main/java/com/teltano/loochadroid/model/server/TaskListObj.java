/*
 * Holds a page of tasks in a list, which getList returns for CollectionBase, with a boxed count
 * beside it that may be null.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;
import java.util.Vector;

/**
 * One page of a circle's tasks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskListObj extends CollectionBase<CommunityTask> {
	public Integer count;
	public List<CommunityTask> list = new Vector<CommunityTask>();

	@Override
	public List<CommunityTask> getList() {
		return list;
	}
}
