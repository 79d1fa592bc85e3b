/*
 * Builds and posts the campus activity queries and actions for the logged-in user, then unwraps
 * one field from each typed server response. Every request starts from a map holding the current
 * user id from LoochaCookie and often a list of named form parameters such as paging index,
 * before/after ids, a page size and type filters. These go through the inherited postListToCloud,
 * queryPagedToCloud or postEntityWithParamsToCloud helpers, and most fetch methods return null
 * when the response or the field they need is missing. A single lazily created instance is shared,
 * together with its PairCache. That cache carries paging cursors between calls for the gift and
 * best-original lists, so a mode "0" call must come first to start a sequence that later calls
 * continue. Two static helpers pick file attachments out of a space message by style code.
 */
package com.teltano.loochadroid.provider.processor.campus;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.FollowUsers;
import com.teltano.loochadroid.model.server.campus.ServerResponseTopTen;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.model.server.campus.TelecomZones;
import com.teltano.loochadroid.provider.processor.AbstractBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processor for the campus activity endpoints, typed on TelecomZone through getEntityClass for the
 * base class.
 */
public class TelecomProcessor extends AbstractBaseProcessor<TelecomZone> {
    /**
     * Private so that the only instance comes from getInstance.
     */
    private TelecomProcessor(){}

    /**
     * Created on the first getInstance call and kept for the process lifetime, so the cache field
     * below is shared by every caller.
     */
    private static TelecomProcessor instance = null;
    public static TelecomProcessor getInstance(){
        if(instance == null){
            instance = new TelecomProcessor();
        }
        return instance;
    }

    /**
     * @param queryFlag sent to the server as "flag"
     * @param limit page size, or -1 to leave it out
     */
    public Myspace fetchMyspaceByFlag(String beforeId, String afterId, String activityChannelId, String userId, int queryFlag, int limit) throws Exception {
        // The user, the other user and the activity go in the request map, while flag, limit and
        // the paging ids go in the parameter list; postListToCloud receives both.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", userId);
        requestMap.put("activity_id", activityChannelId);
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("flag");
        paramNameValuePair.setContenBody(String.valueOf(queryFlag));
        paramList.add(paramNameValuePair);
        if (limit != -1) {
            paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("limit");
            paramNameValuePair.setContenBody(String.valueOf(limit));
            paramList.add(paramNameValuePair);
        }
        // before and after are added only when non-empty, so with both empty the request carries
        // just flag and limit. Example: fetchMyspaceFirstPage(null, null, a, u) sends flag=0 and
        // limit=500 with no paging ids.
        if (!StringUtil.isEmpty(beforeId)) {
            paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("before");
            paramNameValuePair.setContenBody(beforeId);
            paramList.add(paramNameValuePair);
        }
        if (!StringUtil.isEmpty(afterId)) {
            paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("after");
            paramNameValuePair.setContenBody(afterId);
            paramList.add(paramNameValuePair);
        }
        ServerResponseSpace serverResponseSpace = postListToCloud(requestMap, ApiUrls.QUERY_MYSPACE_BY_FLAG, paramList, ServerResponseSpace.class);
        // A missing response and a response without myspace both give null, so callers cannot tell
        // them apart.
        if (serverResponseSpace == null || serverResponseSpace.myspace == null) {
            return null;
        }
        return serverResponseSpace.myspace;
    }

    /**
     * One page of a participant's space messages within an activity, paged by the server's index
     * ("0" for the first page, then the index the last page gave): the same query as
     * fetchMyspaceByFlag (flag sent as "flag"), for the list screens that page by index.
     */
    public Myspace loadMyspace(String index, String activityChannelId, String userId, String queryFlag) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", userId);
        requestMap.put("activity_id", activityChannelId);
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity param = new ParamSendEntity();
        param.setParaName("flag");
        param.setContenBody(queryFlag);
        paramList.add(param);
        param = new ParamSendEntity();
        param.setParaName("index");
        // A null or empty index asks for the first page as "0"; any other value is passed through
        // unchanged.
        param.setContenBody(TextUtils.isEmpty(index) ? "0" : index);
        paramList.add(param);
        param = new ParamSendEntity();
        param.setParaName("limit");
        // The page size here is fixed at 24, unlike fetchMyspaceByFlag where the caller chooses
        // it.
        param.setContenBody(String.valueOf(24));
        paramList.add(param);
        ServerResponseSpace serverResponseSpace = postListToCloud(requestMap, ApiUrls.QUERY_MYSPACE_BY_FLAG, paramList, ServerResponseSpace.class);
        if (serverResponseSpace == null || serverResponseSpace.myspace == null) {
            return null;
        }
        return serverResponseSpace.myspace;
    }

    /**
     * Returns null when mode is "1" and there is no before id.
     */
    public Myspace fetchMyspaceByMessageType(String mode, String beforeId, String afterId, String otherUserId, String messageType, String activityChannelId) throws Exception {
        // Message type and other user go in the request map along with the activity, so the space
        // is filtered to one kind of message from one participant.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("activity_id", activityChannelId);
        requestMap.put("other_user_id", otherUserId);
        requestMap.put("message_type", messageType);
        if (TextUtils.equals("1", mode) && TextUtils.isEmpty(beforeId)) {
            return null;
        }
        List<ParamEntity> paramList = new ArrayList<>();
        if (!TextUtils.isEmpty(afterId)) {
            ParamEntity paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("after");
            paramNameValuePair.setContenBody(afterId);
            paramList.add(paramNameValuePair);
        }
        if (!TextUtils.isEmpty(beforeId)) {
            ParamEntity paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("before");
            paramNameValuePair.setContenBody(beforeId);
            paramList.add(paramNameValuePair);
        }
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(String.valueOf(24));
        paramList.add(paramNameValuePair);
        // Paging goes through queryPagedToCloud with after first, then before, and a page size of
        // 24; the result is the myspace field or null.
        ServerResponseSpace serverResponseSpace = queryPagedToCloud(requestMap, ApiUrls.QUERY_MYSPACE_BY_MESSAGE_TYPE, afterId, beforeId, 24, ServerResponseSpace.class);
        return serverResponseSpace != null ? serverResponseSpace.myspace : null;
    }

    /**
     * Looks up participants by name within a type filter; the result is the telecomUsers field of
     * the top-ten style response.
     */
    public TelecomUsers fetchTelecomUsersByName(String name, String type) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("name");
        paramNameValuePair.setContenBody(name);
        paramList.add(paramNameValuePair);
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("type");
        paramNameValuePair.setContenBody(type);
        paramList.add(paramNameValuePair);
        // name and type are sent as they are, even when null or empty.
        ServerResponseTopTen notifyServerResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_USERS_BY_NAME, paramList, ServerResponseTopTen.class);
        return notifyServerResponse == null ? null : notifyServerResponse.telecomUsers;
    }

    /**
     * An empty type falls back to 207.
     */
    public TelecomUsers fetchTelecomUsersByIndex(String index, String activityId, String type) throws Exception {
        // Unlike the myspace queries, the activity here is optional and goes in the parameter
        // list, not the request map.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("index");
        paramNameValuePair.setContenBody(index);
        paramList.add(paramNameValuePair);
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(String.valueOf(24));
        paramList.add(paramNameValuePair);
        // The activity id is sent only when it is not empty.
        if(!TextUtils.isEmpty(activityId)) {
            ParamEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("activity_id");
            paramSendEntity.setContenBody(activityId);
            paramList.add(paramSendEntity);
        }
        if(TextUtils.isEmpty(type)){
            type = String.valueOf(207);
        }
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("type");
        paramSendEntity.setContenBody(type);
        paramList.add(paramSendEntity);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_USERS, paramList, ServerResponseTopTen.class);
        TelecomUsers telecomUsers = serverResponse != null ? serverResponse.telecomUsers : null;
        // The next page index is written into before only when the page has at least one user.
        // Example: index "3" with a non-empty list gives before "4"; an empty list leaves before
        // as the server sent it, which callers can use to detect the end.
        if(telecomUsers != null && telecomUsers.getList() != null && !telecomUsers.getList().isEmpty()){
            telecomUsers.setBefore(String.valueOf(ConvertUtil.stringToInt(index) + 1));
        }
        return telecomUsers;
    }

    /**
     * isNearby chooses between the nearby endpoint and the by-type endpoint; the scope argument is
     * what gets sent as "type".
     */
    public TelecomUsers fetchTelecomUsersByTypeAndScope(boolean isNearby, String index, String userId, String activityId, String scope) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("activity_id", activityId);
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("index");
        paramSendEntity.setContenBody(index);
        paramList.add(paramSendEntity);
        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("limit");
        paramSendEntity.setContenBody(String.valueOf(24));
        paramList.add(paramSendEntity);
        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("type");
        paramSendEntity.setContenBody(scope);
        paramList.add(paramSendEntity);
        // Both endpoints take the same parameters and are read back as the same response type.
        UrlConstant requestUrl = isNearby ?  ApiUrls.QUERY_NEARBY_TELECOM_USERS : ApiUrls.QUERY_TELECOM_USERS_BY_TYPE;
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, requestUrl, paramList, ServerResponseTopTen.class);
        return (serverResponse != null ? serverResponse.telecomUsers : null);
    }

    /**
     * Zone list for an activity, paged by index with 24 per page; the activity goes in the request
     * map.
     */
    public TelecomZones fetchTelecomZones(String index, String province, String activityId, String type) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("activity_id", activityId);
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("index");
        paramNameValuePair.setContenBody(index);
        paramList.add(paramNameValuePair);
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(String.valueOf(24));
        paramList.add(paramNameValuePair);
        // An empty type is replaced by the same default used for the user list, so zones and users
        // are filtered the same way when no type is given.
        if(TextUtils.isEmpty(type)){
            type = String.valueOf(207);
        }
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("type");
        paramNameValuePair.setContenBody(type);
        paramList.add(paramNameValuePair);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_ZONES, paramList, ServerResponseTopTen.class);
        return (serverResponse != null ? serverResponse.telecomZones : null);
    }

    /**
     * Here the page size comes from the caller as a string instead of the fixed 24.
     */
    public TelecomZones fetchTelecomZonesByRegion(String index, String limit, String province, String city, String type) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("index");
        paramNameValuePair.setContenBody(index);
        paramList.add(paramNameValuePair);
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(limit);
        paramList.add(paramNameValuePair);

        // province_id, city_id and type are each sent only when non-empty, so leaving them all
        // empty queries with just index and limit.
        if(!TextUtils.isEmpty(province)) {
            ParamEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("province_id");
            paramSendEntity.setContenBody(province);
            paramList.add(paramSendEntity);
        }
        if(!TextUtils.isEmpty(city)) {
            ParamEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("city_id");
            paramSendEntity.setContenBody(city);
            paramList.add(paramSendEntity);
        }
        if(!TextUtils.isEmpty(type)) {
            ParamEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("type");
            paramSendEntity.setContenBody(type);
            paramList.add(paramSendEntity);
        }
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_ZONES_BY_REGION, paramList, ServerResponseTopTen.class);
        return (serverResponse != null ? serverResponse.telecomZones : null);
    }

    /**
     * Sends no parameter list, only the user and activity in the request map.
     */
    public String fetchActivityResponse(String activityChannelId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("activity_id", activityChannelId);
        BaseServerResponse response = postListToCloud(requestMap, ApiUrls.QUERY_ACTIVITY_RESPONSE, null, BaseServerResponse.class);
        // With no response at all the result is "-1"; with a response it is whatever
        // response.response holds, which may itself be null.
        return response == null ? String.valueOf(-1) : response.response;
    }

    /**
     * @return {success flag, server response or error message}
     */
    public String[] sendFollowAction(String friendId, boolean isAdd, String activityChannelId) {
        // Result shape: element 0 is "true" or "false" as a string, element 1 is the server
        // response text, a localized network error message, or null. The defaults stand for any
        // failure not handled below.
        String[] reuslt = {String.valueOf(false), null};
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("user_id", LoochaCookie.getLoochaUserId());
            requestMap.put("other_user_id", friendId);
            List<ParamEntity> paramList = new ArrayList<>();
            ParamEntity paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("activity_id");
            paramNameValuePair.setContenBody(activityChannelId);
            paramList.add(paramNameValuePair);
            // The same request shape serves both actions; only the endpoint changes with isAdd.
            UrlConstant uriAPI = isAdd ? ApiUrls.ADD_FOLLOW : ApiUrls.REMOVE_FOLLOW;
            ServerResponse serverResponse = postEntityWithParamsToCloud(requestMap, uriAPI, (Object) null, paramList,
                    ServerResponse.class);
            // serverResponse is dereferenced right after the call. A null response throws
            // NullPointerException inside the try, and the catch turns it into {"false", null}.
            // Element 0 is set to "true" only after that dereference succeeds.
            reuslt[1] = serverResponse.response;
            reuslt[0] = String.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Checked before the network branch, so a status exception never gets the network
            // message. A status code equal to "656" is still reported as success, with element 1
            // left null because it was never assigned.
            if (e instanceof HttpRequestStatusException) {
                HttpRequestStatusException httpException = (HttpRequestStatusException) e;
                if (String.valueOf(656).equals(httpException.getStatusCode())) {
                    reuslt[0] = String.valueOf(true);
                }
            } else if (e instanceof ConnectException || e instanceof HttpException) {
                reuslt[1] = AppContext.getInstance().getString(R.string.network_error_try_later);
            }
        }
        return reuslt;
    }

    /**
     * Entity type for the generic base processor.
     */
    @Override
    protected Class<TelecomZone> getEntityClass() {
        return TelecomZone.class;
    }

    /**
     * Space messages of one type from another user; after is passed before before in the
     * queryPagedToCloud call, matching its parameter order.
     */
    public Myspace fetchMyspaceByOtherUser(String before, String after, String otherId, String messageType) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", otherId);
        requestMap.put("message_type", messageType);
        // Paging uses a page size of 24.
        ServerResponseSpace serverResponse = queryPagedToCloud(requestMap, ApiUrls.QUERY_MYSPACE_BY_OTHER_USER, after, before, 24,
                ServerResponseSpace.class);
        return serverResponse == null ? null : serverResponse.myspace;
    }

    /**
     * Follow list of another user within an activity, paged by before/after ids with 24 per page.
     */
    public FollowUsers fetchFollowUsers(String mode, String before, String after, String otherUserId, String activityId) throws Exception
    {
        // Mode "1" without a before id returns null before any request is made.
        if (TextUtils.equals("1", mode) && TextUtils.isEmpty(before))
        {
            return null;
        }
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", otherUserId);
        List<ParamEntity> paramList = new ArrayList<>();
        if (!TextUtils.isEmpty(after))
        {
            ParamEntity paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("after");
            paramNameValuePair.setContenBody(after);
            paramList.add(paramNameValuePair);
        }
        if (!TextUtils.isEmpty(before))
        {
            ParamEntity paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("before");
            paramNameValuePair.setContenBody(before);
            paramList.add(paramNameValuePair);
        }
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(String.valueOf(24));
        paramList.add(paramNameValuePair);
        // activity_id is always added, even when activityId is null or empty, unlike after and
        // before.
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("activity_id");
        paramSendEntity.setContenBody(activityId);
        paramList.add(paramSendEntity);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_FOLLOW_USERS, paramList, ServerResponseTopTen.class);
        return serverResponse != null ? serverResponse.followUsers : null;
    }

    /**
     * Same request shape as fetchTelecomUserProfile; only the endpoint differs, and both read the
     * telecomUser field.
     */
    public TelecomUser fetchTelecomUserDetail(String activityId, String siblingUserId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", siblingUserId);
        requestMap.put("activity_id", activityId);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_USER_DETAIL, null, ServerResponseTopTen.class);
        return (serverResponse != null ? serverResponse.telecomUser : null);
    }

    /**
     * The caller's position is sent as "index", and type is added only when non-empty, so no
     * default type applies here.
     */
    public TelecomUsers fetchTelecomUsersPage(String activityId, String position, String type) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("activity_id", activityId);
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("index");
        paramNameValuePair.setContenBody(position);
        paramList.add(paramNameValuePair);
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(String.valueOf(24));
        paramList.add(paramNameValuePair);
        if (!TextUtils.isEmpty(type)) {
            paramNameValuePair = new ParamSendEntity();
            paramNameValuePair.setParaName("type");
            paramNameValuePair.setContenBody(type);
            paramList.add(paramNameValuePair);
        }
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_USERS_PAGE, paramList, ServerResponseTopTen.class);
        return (serverResponse != null ? serverResponse.telecomUsers : null);
    }

    /**
     * Pages through gifts using the cursor kept in the shared cache instead of one passed by the
     * caller.
     */
    public Myspace fetchParticipantGifts(String mode, String otherUserId, String activityChannelId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", otherUserId);
        requestMap.put("activity_id", activityChannelId);

        // The key holds only the logged-in user id, so one cursor is shared across every other
        // user and activity; mode "0" is what resets it.
        String cacheKey = "queryParticipantGift_" + LoochaCookie.getLoochaUserId();
        Pair cache = this.cache.getPair(cacheKey);

        // The cached pair holds the next index as first and the server's all flag as second, both
        // read as strings.
        String index = cache != null ? (String) cache.first : null;
        String hasAll = cache != null ? (String) cache.second : null;
        // Mode "0" restarts from the first page; otherwise stop once everything was loaded
        if (TextUtils.equals(mode, "0")) {
            index = "0";
        } else if ("true".equals(hasAll)) {
            return null;
        }

        List<ParamEntity> paramList = new ArrayList<>();

        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("index");
        paramSendEntity.setContenBody(index);
        paramList.add(paramSendEntity);

        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("limit");
        paramSendEntity.setContenBody(String.valueOf(24));
        paramList.add(paramSendEntity);

        ServerResponseSpace serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_PARTICIPANT_GIFTS, paramList, ServerResponseSpace.class);
        if (serverResponse != null && serverResponse.myspace != null) {
            // Only a response with myspace updates the cursor; a null result leaves it unchanged.
            // Example: mode "0" sends index "0", and if the server returns after "24" and all
            // "false", the next call sends "24". Once all is "true", calls other than mode "0"
            // return null without a request.
            this.cache.putPair(cacheKey, serverResponse.myspace.getAfter(), serverResponse.myspace.all);
            return serverResponse.myspace;
        }
        return null;
    }

    /**
     * First page of the space with flag 0 and a page size of 500.
     */
    public Myspace fetchMyspaceFirstPage(String beforeId,String afterId,String activityChannelId,String userId) throws Exception {
        return fetchMyspaceByFlag(beforeId,afterId,activityChannelId,userId,0, 500);
    }

    public TelecomUser fetchTelecomUserProfile(String activityId, String siblingUserId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", siblingUserId);
        requestMap.put("activity_id", activityId);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_USER_PROFILE, null, ServerResponseTopTen.class);
        return (serverResponse != null ? serverResponse.telecomUser : null);
    }

    /**
     * Same query as fetchMyspaceFirstPage but with flag 1.
     */
    public Myspace fetchMyspaceUnread(String beforeId,String afterId,String activityChannelId,String userId) throws Exception {
        return fetchMyspaceByFlag(beforeId,afterId,activityChannelId,userId,1, 500);
    }

    /**
     * Linear scan; an empty styles array always gives false.
     */
    public static boolean contains(int type2words, int[] styles) {
        for (int value : styles) {
            if (value == type2words)
                return true;
        }
        return false;
    }

    /**
     * Returns null when the message has no content entries. Otherwise it returns a list, possibly
     * empty, of the attached files whose type is listed in styles. Example: styles (1, 3) keeps a
     * file typed "3", drops one typed "2", and skips one typed "x" after printing the parse error.
     * Called with no styles, it returns an empty list.
     */
    public static List<SyncFile> filterSyncFiles(SpaceMessage spaceMessage, int... styles){
        if(spaceMessage != null && spaceMessage.content != null && spaceMessage.content.content != null && !spaceMessage.content.content.isEmpty()){
            List<SyncFile> files = new ArrayList<>();
            for(MContent content : spaceMessage.content.content){
                // Only entries whose content type is "7" are read as SyncFile; all others are
                // ignored.
                if(String.valueOf(7).equals(content.getType())){
                    SyncFile file = (SyncFile) content.getBase();
                    if(file != null){
                        try {
                            if(contains(Integer.parseInt(file.type),styles)){
                                files.add(file);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return files;
        }
        return null;
    }

    /**
     * Holds the paging state for fetchParticipantGifts and fetchBestOriginalSpace. It lives as long as this instance.
     */
    private PairCache cache = new PairCache();
    /**
     * Sends query_flag "1" on each call, and type as given, with no default. The userId argument
     * is what goes out as activity_id, and only when non-empty.
     */
    public TelecomUsers fetchTelecomUsersQueried(String index,String userId,String type) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("index");
        paramNameValuePair.setContenBody(index);
        paramList.add(paramNameValuePair);
        paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("limit");
        paramNameValuePair.setContenBody(String.valueOf(24));
        paramList.add(paramNameValuePair);
        if(!TextUtils.isEmpty(userId)) {
            ParamEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("activity_id");
            paramSendEntity.setContenBody(userId);
            paramList.add(paramSendEntity);
        }
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("query_flag");
        paramSendEntity.setContenBody("1");
        paramList.add(paramSendEntity);
        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("type");
        paramSendEntity.setContenBody(type);
        paramList.add(paramSendEntity);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_TELECOM_USERS, paramList, ServerResponseTopTen.class);
        return serverResponse != null ? serverResponse.telecomUsers : null;
    }

    /**
     * Posts the action with no body and reports only whether any response object came back;
     * exceptions from the request reach the caller.
     */
    public boolean requestMessageAction(String messageId, String activityChannelId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("message_id", messageId);
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramNameValuePair = new ParamSendEntity();
        paramNameValuePair.setParaName("activity_id");
        paramNameValuePair.setContenBody(activityChannelId);
        paramList.add(paramNameValuePair);
        ServerResponse serverResponse = postEntityWithParamsToCloud(requestMap, ApiUrls.MESSAGE_ACTION, (Object)null, paramList,
                ServerResponse.class);
        return serverResponse != null;
    }

    /**
     * Same request shape as fetchShareInfoDetail; only the endpoint differs, and both return null
     * unless shareInfo is present.
     */
    public ShareInfo fetchShareInfo(String siblingUserId, String activityId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", siblingUserId);
        requestMap.put("activity_id", activityId);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_SHARE_INFO, null, ServerResponseTopTen.class);
        if(serverResponse != null && serverResponse.shareInfo != null){
            return serverResponse.shareInfo;
        }
        return null;
    }

    /**
     * Returns the Myspace page or null, typed as Object. The paging index comes from the shared
     * cache, kept separately for each activity, message type and original flag.
     */
    public Object fetchBestOriginalSpace(String mode, String activityId, String messageType, String isOriginal) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("activity_id", activityId);
        PairCache pairCache = this.cache;
        // The prefix differs from the gift key, so the two paging states never overwrite each
        // other.
        String cacheKey = "_best_original_" + activityId + "_" + messageType + "_" + isOriginal;
        String index;
        // Mode "0" starts from index "0". Any other mode continues from the cached index and
        // returns null without a request when there is no entry or its index is empty.
        if(TextUtils.equals(mode,"0")){
            index = "0";
        }else{
            Pair cachePair = pairCache.getPair(cacheKey);
            if(cachePair != null && !TextUtils.isEmpty((String) cachePair.first)){
                index = (String) cachePair.first;
            }else{
                return null;
            }
        }
        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("index");
        paramSendEntity.setContenBody(index);
        paramList.add(paramSendEntity);
        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("limit");
        paramSendEntity.setContenBody(String.valueOf(24));
        paramList.add(paramSendEntity);
        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("type");
        paramSendEntity.setContenBody(messageType);
        paramList.add(paramSendEntity);
        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("isOriginal");
        paramSendEntity.setContenBody(isOriginal);
        paramList.add(paramSendEntity);
        ServerResponseSpace serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_BEST_ORIGINAL, paramList, ServerResponseSpace.class);
        if(serverResponse != null && serverResponse.myspace != null){
            if(serverResponse.myspace != null){
                // Only the next index is stored and the second slot is cleared. Example: mode "0"
                // gets index "24" back, so mode "1" sends "24". If the server then returns an
                // empty index, the next mode "1" call stops before sending.
                pairCache.putPair(cacheKey,serverResponse.myspace.getIndex(),null);
            }
            return serverResponse.myspace;
        }
        return null;
    }

    /**
     * Same request as fetchShareInfo against the detail endpoint, returning the shareInfo field or
     * null.
     */
    public ShareInfo fetchShareInfoDetail(String siblingUserId, String activityId) throws Exception {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", LoochaCookie.getLoochaUserId());
        requestMap.put("other_user_id", siblingUserId);
        requestMap.put("activity_id", activityId);
        ServerResponseTopTen serverResponse = postListToCloud(requestMap, ApiUrls.QUERY_SHARE_INFO_DETAIL, null, ServerResponseTopTen.class);
        if(serverResponse != null && serverResponse.shareInfo != null){
            return serverResponse.shareInfo;
        }
        return null;
    }
}
