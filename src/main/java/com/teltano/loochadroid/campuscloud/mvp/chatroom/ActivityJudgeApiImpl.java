/*
 * Wraps the judge-related cloud endpoints behind the JudgeRemoteService interface. Each method
 * builds a header map with the current user id plus the ids its endpoint needs, adds named
 * parameters where required, and hands them to NewBaseProcessor's queryFromCloud or postToCloud.
 * Three list queries (comments, telecom zones, review infos) page with a server cursor. The index
 * a response returns is kept in the shared cache under an id-based key, and a later call with any
 * index other than "0" resumes from it. A call with "0" restarts the list, and network or status
 * failures surface as the declared exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseActivityJudge;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeComments;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.model.server.campus.TelecomZones;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityJudgeApiImpl implements JudgeRemoteService
{
	/**
	 * Holds paging cursors for getJudgeComments, getTelecomZones and getReviewInfos, each under
	 * its own key prefix so their cursors never collide. Only the pair's first element is written
	 * and read. The field is per instance, so a new ActivityJudgeApiImpl starts with no cursors.
	 */
	private PairCache cache = new PairCache();

	@Override
    public ActivityJudgeComments getJudgeComments(String otherUserId, String activityId, String index) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("other_user_id", otherUserId);
        // The key holds both ids, so paging for different users or activities is tracked
        // separately.
        String key = "AllJudgeComments_"+otherUserId+"_"+activityId;
        String queryIndex = "0";
        // Example: a first call with "0" sends index "0", and if the reply carries index "20" that
        // value is cached. A next call with "1" then sends "20". With no cached pair, or an empty
        // cached value, the query falls back to "0".
        if(!"0".equals(index)){
            Pair<String, String> pair = cache.getPair(key);
            queryIndex = (null != pair) ? pair.first : "0";
            if(TextUtils.isEmpty(queryIndex)){
                queryIndex = "0";
            }
        }
        List<ParamEntity> params = new ArrayList<>();
        ParamSendEntity activity_id = new ParamSendEntity();
        activity_id.setParaName("activity_id");
        activity_id.setContenBody(activityId);
        params.add(activity_id);

        ParamSendEntity indexParam = new ParamSendEntity();
        indexParam.setParaName("index");
        indexParam.setContenBody(queryIndex);
        params.add(indexParam);

        ParamSendEntity limit = new ParamSendEntity();
        limit.setParaName("limit");
        // Page size is the shared NewBaseProcessor.mobileQueryLimit, sent as text.
        limit.setContenBody(String.valueOf(NewBaseProcessor.mobileQueryLimit));
        params.add(limit);

        ServerResponseActivityJudge response = NewBaseProcessor.queryFromCloud(headers, ApiUrls.JUDGE_COMMENTS, params, ServerResponseActivityJudge.class);
        // The cursor is stored only when a comments block came back, so a reply without one leaves
        // the previous cursor in place.
        if(null != response && null != response.activityJudgeComments)
            cache.putPair(key, response.activityJudgeComments.getIndex(), null);
        return response.activityJudgeComments;
    }

	@Override
    public ActivityJudgeInfo getJudgeInfo(String judgeId, String eventId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        // Only the judge id goes to the server, as a header; no query parameters are sent.
        headers.put("judge_id", judgeId);

        ServerResponseActivityJudge response = NewBaseProcessor.queryFromCloud(headers, ApiUrls.JUDGE_INFO, null, ServerResponseActivityJudge.class);
        return response.activityJudgeInfo;
    }

	@Override
    public List<ActivityJudgeInfo> getJudgeInfos(String activityId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("activity_id", activityId);

        ServerResponseActivityJudge response = NewBaseProcessor.queryFromCloud(headers, ApiUrls.JUDGE_INFOS, null, ServerResponseActivityJudge.class);
        // Unwraps the list from its container and returns null, not an empty list, when the server
        // sent no judge infos.
        return (null != response.activityJudgeInfos) ? response.activityJudgeInfos.getList() : null;
    }

	@Override
    public void saveJudgeInfo(String judgeType, ActivityJudgeInfo activityJudgeInfo, String filePath) throws ConnectException, HttpException, HttpRequestStatusException {
        // Both images are uploaded before the save request, avatar first and then the picture at
        // filePath. The ids they return are written onto activityJudgeInfo so the posted body
        // carries them. If an upload throws, nothing is saved.
        activityJudgeInfo.avatarId = AvatarUploader.upload(false, activityJudgeInfo.avatar, Integer.valueOf(1), UrlConstant.JUDGE_AVATAR);
        activityJudgeInfo.picId = AvatarUploader.upload(false, filePath, Integer.valueOf(2), UrlConstant.JUDGE_PICTURE);
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> params = new ArrayList<>();
        ParamEntity type = new ParamSendEntity();
        type.setParaName("type");
        type.setContenBody(judgeType);
        params.add(type);
        // The judge entity is posted as the request body with judgeType as the "type" parameter.
        // The server response is discarded.
        NewBaseProcessor.postToCloud(headers, ApiUrls.JUDGE_SAVE, activityJudgeInfo, params, BaseServerResponse.class);
    }

	@Override
    public BaseServerResponse sendJudgeComment(String activityId, String otherUserId, String comment) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("activity_id", activityId);
        headers.put("other_user_id", otherUserId);
        List<ParamEntity> params = new ArrayList<>();
        ParamSendEntity message = new ParamSendEntity();
        message.setParaName("message");
        message.setContenBody(comment);
        params.add(message);
        return NewBaseProcessor.postToCloud(headers, ApiUrls.JUDGE_COMMENT_SEND, null, params, BaseServerResponse.class);
    }

	@Override
    public TelecomZones getTelecomZones(String judgeId, String index) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        // The zone list is keyed by judge id.
        headers.put("judge_id", judgeId);
        // Separate key prefix from the comment and review cursors, with one cursor per judge.
        String key = "AllZonesFromCloud_"+judgeId;
        String queryIndex = "0";
        // Same restart-or-continue rule as getJudgeComments: "0" restarts, and any other value
        // resumes from the cached cursor or falls back to "0".
        if(!"0".equals(index)){
            Pair<String, String> pair = cache.getPair(key);
            queryIndex = (null != pair) ? pair.first : "0";
            if(TextUtils.isEmpty(queryIndex)){
                queryIndex = "0";
            }
        }
        List<ParamEntity> params = new ArrayList<>();
        ParamSendEntity indexParam = new ParamSendEntity();
        indexParam.setParaName("index");
        indexParam.setContenBody(queryIndex);
        params.add(indexParam);

        ParamSendEntity limit = new ParamSendEntity();
        limit.setParaName("limit");
        limit.setContenBody(String.valueOf(NewBaseProcessor.mobileQueryLimit));
        params.add(limit);

        ServerResponseActivityJudge response = NewBaseProcessor.queryFromCloud(headers, ApiUrls.TELECOM_ZONES, params, ServerResponseActivityJudge.class);
        // As with comments, a missing zones block leaves the cached cursor unchanged.
        if(null != response && null != response.telecomZones)
            cache.putPair(key, response.telecomZones.getIndex(),null);
        return response.telecomZones;
    }

	@Override
    public void deleteActivityJudge(String activityId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("activity_id",activityId);
        // Uses the postToCloud form that takes only headers and a URL: no body and no parameters.
        NewBaseProcessor.postToCloud(headers,ApiUrls.JUDGE_DELETE);
    }

	@Override
    public ActivityReviewInfos getReviewInfos(String judgeId, String index) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("judge_id", judgeId);
        // One review cursor per judge, kept apart from the zone cursor for the same judge by its
        // prefix.
        String key = "JudgeCommentUsers_"+judgeId;
        String queryIndex = "0";
        if(!"0".equals(index)){
            Pair<String, String> pair = cache.getPair(key);
            queryIndex = (null != pair) ? pair.first : "0";
            if(TextUtils.isEmpty(queryIndex)){
                queryIndex = "0";
            }
        }
        List<ParamEntity> params = new ArrayList<>();
        ParamSendEntity indexParam = new ParamSendEntity();
        indexParam.setParaName("index");
        indexParam.setContenBody(queryIndex);
        params.add(indexParam);

        ParamSendEntity limit = new ParamSendEntity();
        limit.setParaName("limit");
        limit.setContenBody(String.valueOf(NewBaseProcessor.mobileQueryLimit));
        params.add(limit);

        ServerResponseActivityJudge response = NewBaseProcessor.queryFromCloud(headers, ApiUrls.JUDGE_REVIEW_INFOS, params, ServerResponseActivityJudge.class);
        // Caches the returned index so the next non-"0" call continues after this page.
        if(null != response && null != response.activityReviewInfos)
            cache.putPair(key, response.activityReviewInfos.getIndex(),null);
        return response.activityReviewInfos;
    }

	@Override
    public void endJudge(String judgeId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("judge_id",judgeId);
        // Like deleteActivityJudge, this sends only headers and returns nothing.
        NewBaseProcessor.postToCloud(headers,ApiUrls.JUDGE_END);
    }

	@Override
    public ActivityJudgeState getJudgeState(String activityId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("activity_id", activityId);

        // No parameters are sent; the activity is identified only by its header.
        ServerResponseActivityJudge response = NewBaseProcessor.queryFromCloud(headers, ApiUrls.JUDGE_STATE, null, ServerResponseActivityJudge.class);
        return response.activityJudgeState;
    }

	@Override
    public void applyJudge(String activityId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("activity_id", activityId);
        // Posts with headers only; success or failure shows only through the declared exceptions.
        NewBaseProcessor.postToCloud(headers, ApiUrls.JUDGE_APPLY);
    }
}
