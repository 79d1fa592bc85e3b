/*
 * Declares the chat member store, bound to ChatRoomMember. Only fetchMembers declares the three
 * checked exceptions. Most members name members by primitive long owner and user ids, but
 * queryMembers takes a String group id.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ChatMemberIds;
import com.teltano.loochadroid.model.server.campus.ChatPush;
import com.teltano.loochadroid.model.server.campus.ChatRoomMember;
import com.teltano.loochadroid.model.server.campus.ChatRoomMembers;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import com.teltano.loochadroid.utils.BitmapSaver;
import java.net.ConnectException;
import java.util.List;

public interface ChatMemberService extends EntityProcessor<ChatRoomMember> {

	/**
	 * The owner id is a primitive long, so callers holding a String id must convert it first.
	 */
	int getMemberCount(long ownerId);

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor queryMembers(String groupId);

	CacheChatRoomMember getMember(long ownerId, long userId);

	ChatRoomMembers fetchMembers(ChatMemberIds ids) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes the owner as a String, while getMember and updateNickname take long ids.
	 */
	String buildAvatar(String owner, List<BitmapSaver.AvatarItem> avatars);

	void updateNickname(long ownerId, long uId, String nickname);

	void updatePublisherInfo(CacheChatRoomMessage cacheChatRoomMessage);

	void notifyBeKicked(ChatPush cp);

	/**
	 * Owner ids here are boxed Long in a List, so null elements are possible, unlike the primitive
	 * long ids elsewhere.
	 */
	void addMembersAsync(List<Long> ownerIds, ChatPush chatPush, boolean fromCreate);

	/**
	 * The owners are varargs and may be empty; the boolean comes first because a varargs parameter
	 * must be last.
	 */
	void syncRooms(boolean fromCreate, String... owners);

	void deleteMember(long ownerId, long uId);
}
