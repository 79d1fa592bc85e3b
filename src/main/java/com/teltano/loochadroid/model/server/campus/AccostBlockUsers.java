/*
 * Collection wrapper whose getList returns the deserialized list field itself, so callers get null
 * when the JSON lacks it and share any changes with this object.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccostBlockUsers extends CollectionBase<AccostBlockUser> {
	public List<AccostBlockUser> list;
	@Override
	public List<AccostBlockUser> getList() {
		return list;
	}
}
