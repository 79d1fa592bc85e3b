/*
 * Pairs a message id with its credit string as a ServerEntity keyed by message_id. getDisabled()
 * always reports the string "false".
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageCredit implements ServerEntity<String> {
	public String message_id;
	public String credit;

	@Override
	public String getId() {
		return message_id;
	}

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}
}
