/*
 * Fetches visitor-style user lists from the server, keeps visitor pages in the "_visitor_v2"
 * table, and creates and deletes activity records. Paged methods remember their position between
 * calls in a PairStore. A first-page request starts over, and each later request reads the stored
 * page index or before-cursor, returning null when none is stored, so the first page must be
 * requested before any later one. Visitor and visit pages are queued for saving through the base
 * class, where saveEntityToDb also records verified users and notifyDataChanged signals
 * URI_VISITOR. Activity participants and users are returned without being stored.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.campuscloud.mvp.model.UserListService;
import com.teltano.loochadroid.campuscloud.mvp.model.VisitorService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.campus.ActivityUserEntity;
import com.teltano.loochadroid.model.server.campus.Visitor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitorProcessor extends NewBaseProcessor<Visitor> implements VisitorService, UserListService {
    /**
     * The second value of each pair is the paging state. It holds the next page index for the
     * visitor and participant keys and the before-cursor for the activity-user key, and null means
     * there are no more pages.
     */
    private PairStore cache = new PairCache();

    @Override
    public String getTableName() {
        return "_visitor_v2";
    }

    public ContentValues toContentValues(Visitor visitor) {
        ContentValues values = new ContentValues();
        // The column layout comes from a CacheVisitor built for the visitor's own flag, so the
        // flag must be set before saving.
        return new CacheVisitor(visitor.flag).fillContentValues(values, visitor);
    }

    @Override
    public Pair<String, String> getVisitorStats(int flag, String o_id, String userId) throws ConnectException, HttpException, HttpRequestStatusException {
        // The key is separate per viewed user and flag. For example, user 42 with flag 2 uses
        // "_visitor_42_2".
        String mKey = "_visitor_" + userId + "_" + flag;
        int index = 0;
        // An o_id of "0" asks for the first page at index 0. Any other value continues from the
        // stored index.
        if (!TextUtils.equals(String.valueOf(0), o_id)) {
            Pair<String, String> record = cache.getPair(mKey);
            // An empty stored index means the last fetch came back empty, so no request is made.
            if (TextUtils.isEmpty(record.second)) {
                return null;
            } else {
                index = ConvertUtil.stringToInt(record.second);
            }
        }
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamEntity para = new ParamSendEntity();
        para.setParaName("limit");
        // The page size is 24, and the same size is used by the other list requests below.
        para.setContenBody(String.valueOf(24));
        paras.add(para);
        para = new ParamSendEntity();
        para.setParaName("index");
        para.setContenBody(String.valueOf(index));
        paras.add(para);
        UrlConstant url = null;
        // Flag 0 selects visitors with v=1 and flag 2 selects visits. For another user's list,
        // that user's id is sent in the otherUserId header.
        if (flag == 0) {
            para = new ParamSendEntity();
            para.setParaName("v");
            para.setContenBody(String.valueOf(1));
            paras.add(para);
            if (TextUtils.equals(userId, LoochaCookie.getLoochaUserId())) {
                url = UrlConstant.MY_VISITORS;
            } else {
                header.put("otherUserId", userId);
                url = UrlConstant.OTHER_VISITORS;
            }
        } else if (flag == 2) {
            if (TextUtils.equals(userId, LoochaCookie.getLoochaUserId())) {
                url = UrlConstant.MY_VISITS;
            } else {
                header.put("otherUserId", userId);
                url = UrlConstant.OTHER_VISITS;
            }
        }
        ServerResponseCampusUser response = queryFromCloud(header, url, paras, ServerResponseCampusUser.class);
        if (response != null && response.visitors != null) {
            // Each row is stamped with the flag and owner so that it matches the where clause used
            // when the page is stored.
            for (Visitor visitor : response.visitors.getList()) {
                visitor.flag = flag;
                visitor.ower_id = userId;
            }
            // Single quotes are doubled so that the id stays inside the SQL literal. For example,
            // o'b becomes 'o''b'.
            String where = "_owner_id='" + String.valueOf(userId).replace("'", "''") + "' AND " + "_flag" + "=" + flag;
            queueQueryWithPolicy(response.visitors, null, index, null, where, VisitorService.class);
            if (!TextUtils.equals(String.valueOf(0), o_id)) {
                List<Visitor> list = response.visitors.getList();
                // After a later page, a non-empty result stores index+1 (page 1 stores "2"). An
                // empty result stores null, which ends paging.
                cache.save(null, mKey, null, list.size() > 0 ? String.valueOf(index + 1) : null);
                return null;
            } else {
                // A successful first page always sets the next index to 1. Only this branch
                // returns the total and today's count as strings, and later pages return null even
                // when they succeed.
                cache.save(null, mKey, null, String.valueOf(1));
                return new Pair<String, String>(String.valueOf(response.visitors.sum), String.valueOf(response.visitors.today));
            }
        }
        return null;
    }

    /** The visitors (flag 0) of a user's space, one page. */
    @Override
    public Object queryUserList(String pageIndex, String userId) throws ConnectException, HttpException, HttpRequestStatusException {
        // The page index is passed straight through as o_id, so "0" starts over and also returns
        // the stats pair.
        return getVisitorStats(0, pageIndex, userId);
    }

    @Override
    public List<Visitor> getActivityParticipants(String lastId, String activity_id) throws HttpRequestStatusException, HttpException, ConnectException {
        // Participants use the same page-index scheme as getVisitorStats, keyed per activity.
        String mKey = "_activity_participant_" + activity_id;
        int index = 0;
        if (!TextUtils.equals(String.valueOf(0), lastId)) {
            Pair<String, String> record = cache.getPair(mKey);
            if (TextUtils.isEmpty(record.second)) {
                return null;
            } else {
                index = ConvertUtil.stringToInt(record.second);
            }
        }
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        header.put("activity_id", activity_id);
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamEntity para = new ParamSendEntity();
        para.setParaName("limit");
        para.setContenBody(String.valueOf(24));
        paras.add(para);
        para = new ParamSendEntity();
        para.setParaName("index");
        para.setContenBody(String.valueOf(index));
        paras.add(para);
        para = new ParamSendEntity();
        para.setParaName("v");
        para.setContenBody(String.valueOf(1));
        paras.add(para);
        ServerResponseCampusUser response = queryFromCloud(header, UrlConstant.ACTIVITY_PARTICIPANTS, paras, ServerResponseCampusUser.class);
        if (response != null && response.visitors != null) {
            List<Visitor> list = response.visitors.getList();
            // The first page sets the next index to "1". Later pages advance it by one or clear it
            // when they come back empty.
            if (TextUtils.equals(String.valueOf(0), lastId)) {
                cache.save(null, mKey, null, String.valueOf(1));
            } else {
                cache.save(null, mKey, null, list.size() > 0 ? String.valueOf(index + 1) : null);
            }
            // The list is returned directly and is not written to the database.
            return list;
        }
        return null;
    }

    @Override
    public List<Visitor> getActivityUsers(String showType, String group_id, String activity_id) throws ConnectException, HttpException, HttpRequestStatusException {
        String mKey = "_activity_normal_" + activity_id;
        String after = null;
        String before = null;
        // A showType of "0" starts from the top with after=1. Any other value continues from the
        // saved before-cursor and returns null when there is none.
        if (TextUtils.equals("0", showType)) {
            after = "1";
        } else {
            Pair<String, String> p = cache.getPair(mKey);
            before = p != null ? p.second : null;
            if(TextUtils.isEmpty(before)){
                return null;
            }
        }
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        header.put("group_id", group_id);
        header.put("activity_id", activity_id);
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamEntity para = new ParamSendEntity();
        para.setParaName("limit");
        para.setContenBody(String.valueOf(24));
        paras.add(para);
        // Exactly one of after and before is sent, depending on the branch above.
        if(!TextUtils.isEmpty(after)){
            para = new ParamSendEntity();
            para.setParaName("after");
            para.setContenBody(after);
            paras.add(para);
        }else{
            para = new ParamSendEntity();
            para.setParaName("before");
            para.setContenBody(before);
            paras.add(para);
        }
        para = new ParamSendEntity();
        para.setParaName("type");
        para.setContenBody(String.valueOf(0));
        paras.add(para);
        ServerResponseCampusActivity response = queryFromCloud(header, ApiUrls.ACTIVITY_USERS, paras, ServerResponseCampusActivity.class);
        if (response != null && response.users != null) {
            // The cursor reported by the server replaces the stored one on every successful call,
            // including the first.
            cache.save(null, mKey, null, response.users.getBefore());
            List<Visitor> list = new ArrayList<Visitor>();
            // Each server entity is wrapped as a Visitor so callers get the same type as the other
            // lists.
            for(ActivityUserEntity user:response.users.users){
                list.add(new Visitor(user));
            }
            return list;
        }
        return null;
    }


    @Override
    public void saveEntityToDb(Visitor visitor, SQLiteDatabase db) throws Exception {
        // The row is saved first, and then the visitor is passed to CachedIdProcessor on the same
        // database handle.
        DatabaseManager.save(db, getTableName(), toContentValues(visitor));
        ProcessorFactory.getInstance(CachedIdProcessor.class).cacheVerifiedUser(visitor, db);
    }

    @Override
    public boolean notifyDataChanged() {
        // Observers of URI_VISITOR are notified on every call, and the method always returns
        // false.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_VISITOR, null);
        return false;
    }

    @Override
    public String getActivityRecord(String activityId, String optionId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        header.put("activity_id", activityId);
        header.put("activity_record_id", optionId);
        // school_group_id is fixed at "0" and type at 1 for this post.
        header.put("school_group_id", "0");
        ParamEntity para = new ParamSendEntity();
        para.setParaName("type");
        para.setContenBody(String.valueOf(1));
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        paras.add(para);
        ServerResponse response = postToCloud(header, UrlConstant.ACTIVITY_RECORD, null, paras, ServerResponse.class);
        // The server's response string is returned, or null when there is no response object.
        return response != null ? response.response : null;
    }

    @Override
    public void deleteActivityRecord(String activityId, String optionId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        header.put("activity_id", activityId);
        header.put("activity_record_id", optionId);
        // This uses the shorter postToCloud overload, which sends only headers.
        postToCloud(header, ApiUrls.ACTIVITY_RECORD_DELETE, ServerResponse.class);
    }
}
