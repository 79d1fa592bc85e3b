/*
 * Adds nothing to EditMsg, so it keeps the id "0" set by EditMsg's constructor.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMEditMsg extends EditMsg {
	
	public ChatMEditMsg()
	{
		
	}
	
}
