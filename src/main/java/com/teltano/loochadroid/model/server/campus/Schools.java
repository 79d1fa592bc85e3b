/*
 * Counted list of schools read from JSON; getList returns the same schools list object, so any
 * edit made through either one is shared.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Schools extends CollectionBase<School>{
	public long sum;
	public List<School> schools = new Vector<School>();

	@Override
	public List<School> getList() {
		return schools;
	}
	

}
