/*
 * Response wrapper carrying one payload, actions, which Jackson binds from the JSON key of the
 * same name.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseCredit extends BaseServerResponse {
	private static final long serialVersionUID = -3147587381614805657L;
	
	public ActionCredits actions;
}
