/*
 * Wraps the list of complaint types for CollectionBase.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComplainTypes extends CollectionBase<ComplainType> {

	private static final long serialVersionUID = 2472290213678319412L;

	public ComplainTypes() {
	}

	/**
	 * types：类别内容
	 */

	private List<ComplainType> types = new Vector<ComplainType>();

	/**
	 * Returns a new ArrayList on each call, empty when types is null or empty; the isEmpty test
	 * only skips an addAll that would add nothing.
	 */
	@Override
	public List<ComplainType> getList() {
		List<ComplainType> list = new ArrayList<ComplainType>();
		if (types != null && !types.isEmpty())
			list.addAll(types);
		return list;
	}

}
