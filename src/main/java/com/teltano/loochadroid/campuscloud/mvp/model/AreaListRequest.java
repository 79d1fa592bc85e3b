/*
 * A contract for space messages: fetching one cached message or a word message, counting messages
 * per owner or user, and paged loads for a user, all declaring the three request exceptions. Only
 * the save and update of a cached space message declare none and take the database from the
 * caller, so they can write inside a transaction it owns.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.WordMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface AreaListRequest<E extends ServerEntity> extends EntityProcessor<E> {

	CacheSpaceMessage getSpaceMessage(String ownerId, String messageId) throws HttpRequestStatusException, HttpException, ConnectException;

	int countUserRankMessages(String ownerId) throws HttpRequestStatusException, HttpException, ConnectException;

	int countArea3Messages(String ownerId) throws HttpRequestStatusException, HttpException, ConnectException;

	int countArea4Messages(String ownerId) throws HttpRequestStatusException, HttpException, ConnectException;

	int countCompeteMessages(String userId) throws HttpRequestStatusException, HttpException, ConnectException;

	WordMessage getWordMessage(Integer messageType) throws HttpRequestStatusException, HttpException, ConnectException;

	void saveSpaceMessage(CacheSpaceMessage spaceMessage, SQLiteDatabase database);

	void updateSpaceMessage(CacheSpaceMessage spaceMessage, String id, SQLiteDatabase database);

	/**
	 * The page index is passed as a String, as in the other two paged loads.
	 */
	int loadMySpaceMessages(String pageIndex, String userId) throws HttpRequestStatusException, HttpException, ConnectException;

	int loadArea8Messages(String pageIndex,String userId) throws HttpRequestStatusException, HttpException, ConnectException;

	int loadArea7Messages(String pageIndex,String userId) throws HttpRequestStatusException, HttpException, ConnectException;
}
