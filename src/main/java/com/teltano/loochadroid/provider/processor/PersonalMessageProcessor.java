/*
 * A processor of personal messages. It syncs messages and conversations, queries and sends them,
 * including accost messages, options and games, deletes and clears conversations locally and on
 * the server, marks them read, and shows notices. The sending calls return a RecordIDList. The
 * calls that only touch local state declare no checked exceptions: deleteConversationMessages,
 * insertMessages, updateSentMessages, markAsRead, markNoticeMessagesRead and queryUnreadAvatars.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.PMessages;
import com.teltano.loochadroid.model.server.PersonalMessage;
import com.teltano.loochadroid.model.server.RecordIDList;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

public interface PersonalMessageProcessor extends EntityProcessor {

	int syncMessagesByType(int direction, String messageType) throws ConnectException, HttpException, HttpRequestStatusException;

	int syncConversation(String direction, String friendId, String id, String messageType) throws ConnectException, HttpException, HttpRequestStatusException;

	PMessages queryMessages(String id, String beforeId, int limit) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Overloaded with sendPersonalMessage(String), which returns nothing.
	 */
	RecordIDList sendPersonalMessage(MessageSent messageSent) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * The link that a message hands over (the apk of a challenge game's content) goes to the
	 * download list, which downloads it.
	 */
	void sendPersonalMessage(String url) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The caller passes in the open SQLiteDatabase and keeps ownership of it.
	 */
	void deleteConversationMessages(SQLiteDatabase db, String id);

	void notifyForMessage(PersonalMessage message);

	void showNotice(Object data);

	void deleteEntityFromCloud(String entityId) throws ConnectException, HttpException, HttpRequestStatusException;

	void clearFuzzyUrl(String entityId, String cacheId);

	void clearConversationOnServer(String friendUserId, String regularId, String messageType) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Uses a raw HashMap and a raw List, so the compiler checks no element types.
	 */
	void updateSentMessages(HashMap pairs, List recordPairs, MessageSent messageSent);

	void insertMessages(List messageList);

	RecordIDList sendAccostMessage(MessageSent messageSent) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes the same three values as clearConversationOnServer but is a local call that declares
	 * no exceptions.
	 */
	void markAsRead(String friendUserId, String regularId, String messageType);

	void sendMessageOption(String personUserId, String message_id, String option) throws HttpRequestStatusException, ConnectException, HttpException;

	void sendGame(String gameId) throws ConnectException, HttpException, HttpRequestStatusException;

	void markNoticeMessagesRead();

	/**
	 * The returned Cursor belongs to the caller, who must close it.
	 */
	Cursor queryUnreadAvatars();

	void requestChat(String personUserId) throws HttpRequestStatusException, ConnectException, HttpException;

	void requestAccost(String personUserId) throws HttpRequestStatusException, ConnectException, HttpException;
}
