/*
 * Page of GpChat entries; getList returns the private chats list as is.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpChats extends CollectionBase<GpChat> {

	private List<GpChat> chats;

	public List<GpChat> getList() {
		return chats;
	}

}
