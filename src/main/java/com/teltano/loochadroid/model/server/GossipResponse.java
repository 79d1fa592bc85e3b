/*
 * Server reply carrying a GpChat and a GpMember on top of BaseServerResponse's fields; either may
 * be missing from the JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.GpMember;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GossipResponse extends BaseServerResponse {

	public GpChat chat;
	public GpMember gpMember;

	public GossipResponse() {
	}
}
