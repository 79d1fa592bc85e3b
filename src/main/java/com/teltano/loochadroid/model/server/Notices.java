/*
 * CollectionBase wrapper for the server's notices array. getList() returns the stored Vector
 * itself, so edits reach this object.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Notices extends CollectionBase<Notice> {

	public List<Notice> notices = new Vector<Notice>();
	
	@Override
	public List<Notice> getList() {
		return notices;
	}
}
