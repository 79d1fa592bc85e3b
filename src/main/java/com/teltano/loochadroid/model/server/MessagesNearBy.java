/*
 * Collection of nearby results for CollectionBase. getList() returns the messages field itself
 * rather than a copy.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessagesNearBy extends CollectionBase<MessageNearBy> {

	List<MessageNearBy> messages = new ArrayList<MessageNearBy>();

	@Override
	public List<MessageNearBy> getList() {
		return messages;
	}
}
