/*
 * Declares the chat room message processor over a raw EntityProcessor. Only sendMessage declares
 * the three checked exceptions, saveMessage declares a broad Exception, and the other members
 * declare none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface ChatRoomMessageProcessor extends EntityProcessor {

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor searchMessages(String ownerId, String keyword);

	ChatRoomMessage sendMessage(ChatRoomMessage message) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes a plain Object, so the compiler checks nothing about the argument.
	 */
	void notifyIfNeeded(Object obj);

	void migrateMessages();

	/**
	 * Runs on the SQLiteDatabase handle the caller passes in; callers must catch Exception, and
	 * that catch also takes in RuntimeExceptions.
	 */
	void saveMessage(ChatRoomMessage chatRoom, SQLiteDatabase db) throws Exception;

	/**
	 * The time is a primitive long and the owner id a String, the same form that
	 * deleteConversation and markConversationRead take.
	 */
	void addLocalMessage(String ownerId, String content, long time);

	void deleteMessage(String id);

	void deleteConversation(String ownerId, boolean clearUnReadCount);

	void handlePendingMessage(ChatRoomMessage message);

	/**
	 * The job is an int, and this contract names no allowed values for it.
	 */
	void startSync(int syncJob);

	void markConversationRead(String ownerId);
}
