/*
 * Declares the activity store, bound to ActivityNewInfo through EntityProcessor. Eight of its
 * methods declare ConnectException, HttpException and HttpRequestStatusException. The two Cursor
 * queries declare none of these, so they are the only members a caller can use without handling
 * those three exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfo;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfoes;
import com.teltano.loochadroid.model.server.campus.ActivityRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.Map;

/**
 * Binding EntityProcessor to ActivityNewInfo fixes the type argument for every member this
 * interface inherits.
 */
public interface ActivityCursorRepository extends EntityProcessor<ActivityNewInfo> {

	int refreshNewInfoes() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The level comes as an int, while levelId and startId are Strings, so the compiler can still
	 * catch the int being put in the wrong place.
	 */
	int loadLevelInfoes(int level, String levelId, String startId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns an android.database.Cursor, which the caller owns and must close; it declares no
	 * checked exception.
	 */
	Cursor queryLevelCursor(String levelId, String levelFlag, int count);

	/**
	 * The start position is a String here, not an int, and the result is the ActivityNewInfoes
	 * wrapper rather than a count.
	 */
	ActivityNewInfoes searchActivities(String key, String start) throws ConnectException, HttpException, HttpRequestStatusException;

	ActivityRealtimeInfo loadRealtimeInfo(String id) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * groupId and activityId are both Strings next to each other, so swapping them still compiles.
	 */
	String joinActivity(String groupId, String activityId, UserEntity user) throws ConnectException, HttpException, HttpRequestStatusException;

	ActivityRealtimeInfo loadGroupRealtimeInfo(String groupId, String id) throws ConnectException, HttpException, HttpRequestStatusException;

	String postActivityAction(String id) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Both keys and values are boxed Integer, so get on a missing key gives null, and unboxing
	 * that null into an int throws NullPointerException.
	 */
	Map<Integer, Integer> loadActivityCounts() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Like queryLevelCursor, this returns a Cursor the caller must close and declares no checked
	 * exception.
	 */
	Cursor queryFlagCursor(String flag);
}
