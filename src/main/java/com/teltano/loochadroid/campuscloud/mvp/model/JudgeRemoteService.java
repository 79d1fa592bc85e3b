/*
 * Declares the judge operations of a campus activity. Each call either returns the server's answer
 * or reports failure through ConnectException, HttpException or HttpRequestStatusException. Every
 * parameter is a string, including the index arguments used for paging, and ApiUrls has JUDGE_
 * entries whose path segments take the same ids.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeComments;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.model.server.campus.TelecomZones;
import java.net.ConnectException;
import java.util.List;

public interface JudgeRemoteService {

	/**
	 * Only otherUserId has a matching segment in ApiUrls.JUDGE_COMMENTS; activityId and index have
	 * none in that path.
	 */
	ActivityJudgeComments getJudgeComments(String otherUserId, String activityId, String index) throws ConnectException, HttpException, HttpRequestStatusException;

	ActivityJudgeInfo getJudgeInfo(String judgeId, String eventId) throws ConnectException, HttpException, HttpRequestStatusException;

	List<ActivityJudgeInfo> getJudgeInfos(String activityId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns nothing, so success means that none of the declared exceptions was thrown.
	 */
	void saveJudgeInfo(String judgeType, ActivityJudgeInfo activityJudgeInfo, String filePath) throws ConnectException, HttpException, HttpRequestStatusException;

	BaseServerResponse sendJudgeComment(String activityId, String otherUserId, String comment) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Zones are chosen by a judge id; ApiUrls.TELECOM_ZONES has a judge_id segment, while
	 * QUERY_TELECOM_ZONES uses activity_id.
	 */
	TelecomZones getTelecomZones(String judgeId, String index) throws ConnectException, HttpException, HttpRequestStatusException;

	void deleteActivityJudge(String activityId) throws ConnectException, HttpException, HttpRequestStatusException;

	ActivityReviewInfos getReviewInfos(String judgeId, String index) throws ConnectException, HttpException, HttpRequestStatusException;

	void endJudge(String judgeId) throws ConnectException, HttpException, HttpRequestStatusException;

	ActivityJudgeState getJudgeState(String activityId) throws ConnectException, HttpException, HttpRequestStatusException;

	void applyJudge(String activityId) throws ConnectException, HttpException, HttpRequestStatusException;
}
