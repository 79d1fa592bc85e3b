/*
 * Server reply that can carry a page of chats, a single chat or both, alongside
 * BaseServerResponse's fields.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpResponse extends BaseServerResponse {

	public GpChats chats;
	public GpChat chat;

	public GpResponse() {
	}
}
