/*
 * Declares the commodity and gift calls over any ServerEntity subtype. Every one of its ten
 * methods declares the three checked exceptions. Results come back as ints, booleans, Lists of
 * CacheCommodity or GType, a Pair of Strings and an ActivityVoteFuncs.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.util.Pair;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.ActivityVoteFuncs;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.List;

public interface CommodityListRequest<E extends ServerEntity> extends EntityProcessor<E> {

	int syncCommodities(String type) throws ConnectException, HttpException, HttpRequestStatusException;

	List<CacheCommodity> getCommodities() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The credit is passed as a String, not a number, so nothing numeric is checked at compile
	 * time.
	 */
	boolean buyTitle(String titleId, String credit) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes three Strings in a row; keep the order titleId, friendId, message.
	 */
	boolean sendMessage(String titleId, String friendId, String message) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes six Strings in a row, so a swap compiles; keep the order titleId, friendId, message,
	 * credit, activityId, countType.
	 */
	boolean sendGift(String titleId, String friendId, String message, String credit, String activityId, String countType) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The sync flag comes before the type, while syncCommodities takes the type alone.
	 */
	int syncGiftCommodities(String syncFlag, String type) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns an android.util.Pair of two Strings read through first and second; the three id
	 * arguments are all Strings, so their order matters.
	 */
	Pair<String, String> recordActivity(String activity_id, String activity_record_id, String function_id) throws ConnectException, HttpException, HttpRequestStatusException;

	List<GType> getGiftTypes() throws ConnectException, HttpException, HttpRequestStatusException;

	List<CacheCommodity> getActivityCommodities(String activity_id) throws ConnectException, HttpException, HttpRequestStatusException;

	ActivityVoteFuncs getVoteFunctions(String activity_id) throws ConnectException, HttpException, HttpRequestStatusException;
}
