/*
 * Response wrapper holding one user payload, which stays null if the JSON has no user key.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseUser extends BaseServerResponse{
	private static final long serialVersionUID = -2666944802477318590L;
	
	public User user=null; 
}
