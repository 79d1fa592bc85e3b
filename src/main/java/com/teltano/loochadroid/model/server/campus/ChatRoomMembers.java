/*
 * Wraps a chat room's member list for CollectionBase; cp and fromCreate are excluded from JSON
 * binding.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 聊天室成员列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomMembers extends CollectionBase<ChatRoomMember> {
	private static final long serialVersionUID = -6371004499585580329L;

	/**members：聊天室成员集合
	 * */
	public List<ChatRoomMember> members;

	@Deprecated
	@JsonIgnore
	public ChatPush cp;

	@Deprecated
	@JsonIgnore
	public boolean fromCreate = false;

	/**
	 * Returns a new ArrayList on each call, empty when members is null, so callers can't change
	 * members through it.
	 */
	@Override
	public List<ChatRoomMember> getList() {
		List<ChatRoomMember> list = new ArrayList<ChatRoomMember>();
		if(members!=null){
			list.addAll(members);
		}
		return list;
	}
}
