/*
 * Wraps a chat room's message list for CollectionBase.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 聊天室消息列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomMessages extends CollectionBase<ChatRoomMessage> {

	/**
	 * messages：聊天室消息集合
	 */
	private List<ChatRoomMessage> messages;

	/**
	 * Builds a fresh ArrayList on each call, empty when messages is null; edits to the result
	 * don't reach messages.
	 */
	@Override
	public List<ChatRoomMessage> getList() {
		List<ChatRoomMessage> list = new ArrayList<ChatRoomMessage>();
		if(messages!=null){
			list.addAll(messages);
		}
		return list;
	}

}
