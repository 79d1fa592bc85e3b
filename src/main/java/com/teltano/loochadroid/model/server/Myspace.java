/*
 * CollectionBase wrapper for a list of SpaceMessage. getList() hands back the live messages
 * Vector, not a copy.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Myspace extends CollectionBase<SpaceMessage> {

	
	public List<SpaceMessage> messages = new Vector<SpaceMessage>();
	
	@Override
	public List<SpaceMessage> getList() {
		return messages;
	}

}
