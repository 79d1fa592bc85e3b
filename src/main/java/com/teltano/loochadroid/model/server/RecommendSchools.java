/*
 * Jackson-mapped collection of RecommendSchool entries exposed through getList.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecommendSchools extends CollectionBase<RecommendSchool> {

	/**
	 * Starts as an empty Vector, so getList returns an empty list rather than null when the JSON
	 * omits recommends.
	 */
	public List<RecommendSchool> recommends = new Vector<RecommendSchool>();
	
	@Override
	public List<RecommendSchool> getList() {		
		return recommends;
	}

}
