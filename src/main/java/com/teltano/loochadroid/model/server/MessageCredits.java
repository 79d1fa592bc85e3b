/*
 * Wraps the server's messageCredits array for CollectionBase. getList() returns the field's own
 * Vector, so changes made through it alter this object.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageCredits extends CollectionBase<MessageCredit> {

	public List<MessageCredit> messageCredits = new Vector<MessageCredit>();

	@Override
	public List<MessageCredit> getList() {
		return messageCredits;
	}
}
