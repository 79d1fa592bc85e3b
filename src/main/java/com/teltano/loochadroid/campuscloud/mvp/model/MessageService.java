/*
 * Declares the speak message store over a raw EntityProcessor. Four fetch or refresh members
 * declare the three checked exceptions. The two members that take an SQLiteDatabase declare a
 * broad Exception, and the rest declare none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface MessageService extends EntityProcessor {

	/**
	 * Returns a boxed Integer that may be null, while fetchTopicThemes takes the same fetchType
	 * and id and returns a primitive int.
	 */
	Integer fetchClassifySpeaks(String fetchType, String id) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Overloaded by the version below that takes an SQLiteDatabase and throws Exception; this one
	 * needs no database handle and declares nothing.
	 */
	void updateCacheMessage(CacheSpeakMessage message);

	/**
	 * Callers must catch Exception, which also takes in RuntimeExceptions; the same holds for
	 * updateMessage.
	 */
	void updateCacheMessage(CacheSpeakMessage message,SQLiteDatabase db) throws Exception;

	void updateStatus(SpeakMessage message);

	void updateMessage(SpeakMessage originSpeak,SQLiteDatabase db) throws Exception;

	/**
	 * The fail job id is a boxed Long, so null can be passed here and in resetByFailJobId.
	 */
	void deleteByFailJobId(Long fail_job_id);

	void resetByFailJobId(Long fail_job_id, String messageId);

	void refreshStatistics(String fetchType) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes two booleans side by side, listChange then detailChange, so swapping them compiles.
	 */
	void notifyChanges(boolean listChange, boolean detailChange);

	int getMinLocalId();

	int fetchTopicThemes(String fetchType, String id) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * speakId comes before fetchType here, the reverse of the order in the other fetch methods.
	 */
	SayMedia fetchMediaDetail(String speakId, String fetchType) throws HttpRequestStatusException, HttpException, ConnectException;

	void deleteByMsgId(String msgID);

	void reportSpeak(String spreakId);

	/**
	 * Takes two adjacent Strings, msgID then type, while deleteByMsgId takes only the id.
	 */
	void deleteByMsgIdAndType(String msgID, String type);

	void deleteByFlag(String flag);
}
