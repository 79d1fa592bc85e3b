/*
 * Declares the space-message service, a SpaceMessageProcessor over SpaceMessage, that mixes server
 * calls with writes to a local SQLite store. Methods taking an SQLiteDatabase write through the
 * handle the caller passes in; all but updateRealtimeInfo declare a bare Exception. The server
 * calls declare ConnectException, HttpException and HttpRequestStatusException instead.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor;
import java.net.ConnectException;
import java.util.List;

public interface ShareService extends SpaceMessageProcessor<SpaceMessage> {

	/**
	 * Returns an int. As with the other db methods, the caller owns the SQLiteDatabase and must
	 * catch a plain Exception.
	 */
	int deleteMessageData(String messageId, SQLiteDatabase db) throws Exception;

	CacheDigMessage fetchDigMessage(String messageId) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * The content travels as a separate List<MContent> beside the message. A CacheSpaceMessage
	 * comes back.
	 */
	CacheSpaceMessage sendSpaceMessage(CacheSpaceMessage message, List<MContent> content) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * The boolean save is passed with both ids, and the loaded SpaceMessage is returned either
	 * way.
	 */
	SpaceMessage loadSpaceMessage(String messageId, String containerId, boolean save) throws HttpRequestStatusException, HttpException, ConnectException;

	void saveElement(CacheElement uploadElement);

	/**
	 * Needs a uniqueId beside the element, which saveElement does not take.
	 */
	void updateElement(CacheElement uploadElement, String uniqueId);

	void handleSpaceMessage(SpaceMessage message);

	/**
	 * saveSpaceMessage, saveSpaceMessageBase and saveByType all write through a caller-given
	 * SQLiteDatabase and throw plain Exception.
	 */
	void saveSpaceMessage(SpaceMessage message, SQLiteDatabase db) throws Exception;

	void saveSpaceMessageBase(SpaceMessageBase message, SQLiteDatabase db) throws Exception;

	/**
	 * Also takes the caller's db, but unlike the save methods it declares no exception.
	 */
	void updateRealtimeInfo(SpaceRealtimeInfo info, String messageId, SQLiteDatabase db);

	void voteCompete(String competeId, String voteUserId) throws HttpRequestStatusException, HttpException, ConnectException;

	void betCompete(String competeId, String betUserId, String betScore) throws HttpRequestStatusException, HttpException, ConnectException;

	<F extends QueryCollection<SpaceMessage>> void cacheCollection(F uploadCollection);

	/**
	 * Accepts the general ServerEntity, not a SpaceMessage, so any entity type compiles here.
	 */
	void handleEntity(ServerEntity uploadEntity);

	List<CacheSpaceMessage> loadGroupMessages(String flag, String groupId) throws HttpRequestStatusException, HttpException, ConnectException;

	List<CacheSpaceMessage> loadActivityPhotos(String flag, String activityId, String otherUserId) throws HttpRequestStatusException, HttpException, ConnectException;

	void saveByType(SpaceMessage spaceMessage, SQLiteDatabase db) throws Exception;

	void loadCompete(String messageId) throws HttpRequestStatusException, HttpException, ConnectException;

	String queryMessageType(String messageId, String type) throws HttpRequestStatusException, HttpException, ConnectException;

	void loadCompeteMessage(String messageId) throws HttpRequestStatusException, HttpException, ConnectException;

	void markCannotRush(String messageId);

	void increaseShareCount(String messageId);

	/**
	 * incrementCount and decrementCount return a boolean, while increaseShareCount returns
	 * nothing. None of the three declares a checked exception.
	 */
	boolean incrementCount(String messageId);

	boolean decrementCount(String messageId);
}
