/*
 * Page of visitors for CollectionBase with a running total in sum and the day's count in today.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Visitors extends CollectionBase<Visitor> {

	public List<Visitor> visitors = new Vector<Visitor>();
	public boolean all;
	public long sum;// 累积
	public int today;// 当天访客数

	@Override
	public String getBefore() {
		return String.valueOf(visitors.size());
	}

	@Override
	public String getAll() {
		// Turns the all flag into "true" or "false".
		return String.valueOf(all);
	}

	@Override
	public List<Visitor> getList() {
		// Returns the backing list itself, so changes to it change this object.
		return visitors;
	}
}
