/*
 * Page of GType entries; getList returns the backing Vector itself, not a copy, and it starts
 * empty rather than null.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GTypes extends CollectionBase<GType> {
	public List<GType> types = new Vector<GType>();

	
	public GTypes() {
	}
	
	@Override
	public List<GType> getList() {
		return types;
	}
}
