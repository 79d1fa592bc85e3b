/*
 * Describes a chat between userId and otherId, with the other party's name and avatar, read and
 * direction markers, an attachment and a status.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpChat extends BaseServerEntity {

	public String userId;
	public String otherId;
	public String otherAvatar;
	public String otherName;
	public String time;
	public String read;
	public String direction;
	public String uAvatar;
	
	@Deprecated
	public String msgType;
	/**
	 * Stays 0 when the JSON omits status.
	 */
	public int status = 0;
	public MAttach attach;

	public GpChat() {
	}
}
