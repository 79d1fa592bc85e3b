/*
 * Jackson-bound page of AwardHistory entries; CollectionBase callers reach the entries through
 * getList, which returns the private rewards list.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AwardHistorys extends CollectionBase<AwardHistory> {

	private static final long serialVersionUID = -6535234101478608978L;
	
	/**
	 * Starts as an empty, synchronized Vector, and getList hands out this same instance, so
	 * changes made by callers show up here.
	 */
	private List<AwardHistory> rewards = new Vector<AwardHistory>();

	@Override
	public List<AwardHistory> getList() {
		return rewards;
	}

}
