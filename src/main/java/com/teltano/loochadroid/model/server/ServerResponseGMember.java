/*
 * Response wrapper with one payload, gmembers, which Jackson binds from the JSON key of that exact
 * name.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseGMember extends BaseServerResponse{
	private static final long serialVersionUID = 8872212682732643575L;

	public GMembers gmembers;

}
