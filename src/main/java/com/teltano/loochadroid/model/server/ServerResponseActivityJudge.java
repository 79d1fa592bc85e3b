/*
 * Jackson-mapped response for judged activities. It extends BaseServerResponse with optional
 * fields for judge info, review info, comments, state and zones, and each field stays null unless
 * the JSON includes it.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ActivityJudgeComments;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfos;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfo;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.model.server.campus.TelecomZones;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseActivityJudge extends BaseServerResponse {
	/**
	 * 评审活动
	 */
	private static final long	serialVersionUID	= -8083104393375041259L;
	public ActivityJudgeInfos activityJudgeInfos;
	public ActivityJudgeInfo activityJudgeInfo;
	public ActivityReviewInfo activityReviewInfo;
	/**
	 * This field and activityJudgeComment share the type ActivityJudgeComments but bind to
	 * different JSON keys, so read the one the endpoint returns.
	 */
	public ActivityJudgeComments activityJudgeComments; //评论回复
	public ActivityJudgeComments activityJudgeComment;

	public ActivityJudgeState activityJudgeState;
	
	

	public ActivityReviewInfos activityReviewInfos;
	
	/**
	 * Null unless the response carries telecomZones.
	 */
	public TelecomZones telecomZones;
	

}
