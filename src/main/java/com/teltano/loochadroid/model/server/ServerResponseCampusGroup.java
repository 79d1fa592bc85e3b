/*
 * Jackson-mapped group response that extends ServerResponseGroup with chat room members, messages
 * and group tags. Each of these comes both as a collection field and as a single-item field.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ChatRoomMember;
import com.teltano.loochadroid.model.server.campus.ChatRoomMembers;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessages;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.model.server.campus.GroupOwnTags;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ServerResponseCampusGroup extends ServerResponseGroup {
	
	private static final long	serialVersionUID	= 806788959702677159L;
	
	/**
	 * Collection forms; the single-item forms follow, and Jackson fills only the ones present in
	 * the JSON.
	 */
	public ChatRoomMembers chatRoomMembers;
	public ChatRoomMessages chatRoomMessages;
	public GroupOwnTags		groupOwnTags;
	
	public ChatRoomMember chatRoomMember;
	public ChatRoomMessage chatRoomMessage;
	public GroupOwnTag groupOwnTag;
	

}
