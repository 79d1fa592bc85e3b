/*
 * Response envelope for a chat room request: Jackson fills chatRoomInfo from the matching JSON key
 * and skips any other keys.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseChatRoom extends BaseServerResponse {
	private static final long serialVersionUID = -2123396769724743479L;
	public ChatRoomInfo chatRoomInfo;
}
