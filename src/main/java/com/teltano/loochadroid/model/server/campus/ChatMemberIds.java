/*
 * Wraps a list of ChatMemberId entries for the CollectionBase interface.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMemberIds extends CollectionBase<ChatMemberId> {
	
	public ChatMemberIds()
	{
		
	}

	private static final long serialVersionUID = -5650553488516978910L;

	public List<ChatMemberId> ids = new ArrayList<ChatMemberId>();

	/**
	 * Returns the ids field itself, not a copy, so a caller that changes the result changes this
	 * object.
	 */
	@Override
	public List<ChatMemberId> getList() {
		return ids;
	}
	

}
