/*
 * Declares chat operations on top of EntityProcessor for one server entity type. These cover
 * posting a chat (anonymous or not, into a circle), removing or saving chats either directly or
 * asynchronously with a priority, and keeping read state, avatars, attachments and last messages.
 * Only postChat and postBeforeQuery declare the network exceptions.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.ServerEntity;
import java.net.ConnectException;

public interface ChatProcessorApi<E extends ServerEntity> extends EntityProcessor<E> {

	GpChat postChat(boolean isAnonymous, GpChat chat, String circleId) throws HttpRequestStatusException, HttpException, ConnectException;

	String getCachedValue(String key);

	void removeChatAsync(GpChat chat, int priority);

	void removeChat(CacheGpChat cacheChat);

	void deleteByMid(SQLiteDatabase db, String chatId);

	void postBeforeQuery(String userId, String receiverId, String chatId) throws HttpRequestStatusException, HttpException, ConnectException;

	void setCurrentUserId(String userId);

	void cacheLastMessage(String userId, String avatar, String chatId);

	void saveChatAsync(GpChat chat, int priority);

	void notifyIfIncoming(GpChat chat);

	/**
	 * Takes the server copy and the local copy of one chat.
	 */
	void updateChat(GpChat serverChat, GpChat localChat);

	void clearChatAttach(String chatId, String userId);

	void markMessageRead(String ownerId, String chatId, String userId);

	void updateAvatars(String chatId, String ownerId, String otherAvatar, String myAvatar);
}
