/*
 * Holds personal messages for CollectionBase. getList() builds a new ArrayList from the Vector on
 * each call, so callers get a snapshot whose changes don't reach messages.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PMessages extends CollectionBase<PersonalMessage> {
	
	public List<PersonalMessage> messages = new Vector<PersonalMessage>();
	
	@Override
	public ArrayList<PersonalMessage> getList() {
		ArrayList<PersonalMessage> result = new ArrayList<PersonalMessage>();
		result.addAll(messages);
		return result;
	}

}
