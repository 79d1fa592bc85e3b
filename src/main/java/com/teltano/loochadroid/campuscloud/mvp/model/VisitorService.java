/*
 * Declares a processor over Visitor entities with server calls for visitor stats, activity
 * participants and activity users. It also covers a per-option activity record that can be read or
 * deleted.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.util.Pair;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.Visitor;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.List;

public interface VisitorService extends EntityProcessor<Visitor> {

	/**
	 * flag and o_id go in with the userId, and two Strings come back as an android.util.Pair.
	 */
	Pair<String, String> getVisitorStats(int flag, String o_id, String userId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * lastId comes before activity_id.
	 */
	List<Visitor> getActivityParticipants(String lastId, String activity_id) throws HttpRequestStatusException, HttpException, ConnectException;

	List<Visitor> getActivityUsers(String showType, String group_id, String activity_id) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * getActivityRecord and deleteActivityRecord take the same activityId and optionId pair.
	 */
	String getActivityRecord(String activityId, String optionId) throws HttpRequestStatusException, HttpException, ConnectException;

	void deleteActivityRecord(String activityId, String optionId) throws HttpRequestStatusException, HttpException, ConnectException;
}
