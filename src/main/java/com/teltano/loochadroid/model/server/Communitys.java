package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;
import java.util.Vector;

/**
 * A list of circles (the circles of a user).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Communitys extends CollectionBase<Community> {
	/**
	 * Jackson fills this public field by name; it stays an empty list when the JSON has none.
	 */
	public List<Community> communitys = new Vector<Community>();

	@Override
	public List<Community> getList() {
		return communitys;
	}
}
