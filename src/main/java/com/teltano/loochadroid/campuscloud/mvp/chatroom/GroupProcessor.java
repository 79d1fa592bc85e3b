/*
 * Keeps a local `_groups` SQLite table in step with the server's group endpoints and exposes group
 * actions: join, leave, invite, answer notices, search, recommend, and list by school, tag or
 * other user. Requests go through the inherited queryFromCloud/postToCloud helpers. Results are
 * either returned as Groups or CacheGroup lists, or written to the table through
 * saveGroupRecord/deleteGroupRecord, after which notifyDataChanged signals the two group URIs. The
 * inner GroupSyncJob pages through the user's group list, stores each page, mirrors name, logo and
 * at-flag into chat rows, and rebuilds the per-user "group_set" cookie set from the table when it
 * completes. syncGroups and syncNewMsgCount throttle launches to one per second, and a PairCache
 * keyed per query remembers paging cursors between calls.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.model.server.Communities;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.GroupLoc;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.model.server.RecordPair;
import com.teltano.loochadroid.model.server.RequestInfo;
import com.teltano.loochadroid.model.server.ResponseRequest;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusGroup;
import com.teltano.loochadroid.model.server.ServerResponseGroup;
import com.teltano.loochadroid.model.server.campus.GroupOwnTags;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PairCache;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the GroupDataSource operations and the NewBaseProcessor save/delete/load hooks for
 * Group entities, all backed by the `_groups` table.
 */
public class GroupProcessor extends NewBaseProcessor implements GroupDataSource {

    /**
     * Page size for searches and the divisor that turns an item offset into a page index;
     * loadOtherUserGroups asks for 40 times this, i.e. 600 groups.
     */
    private int pageSize = 15;
    /**
     * Reusable job for syncGroups, read and written only inside synchronized(this) blocks;
     * onRefresh nulls it so the next sync builds a job with fresh fetchAll and pendingCount state.
     */
    private GroupSyncJob syncJob;
    /**
     * Times of the last sync and new-message-count calls. Each call records its time even when it
     * did not launch a job, so calls arriving less than a second apart keep pushing the window
     * forward.
     */
    private long lastSyncTime, lastNewMsgTime;

    /**
     * Per-key pair of paging cursors: first holds the "after" value, second the "before" value or
     * the next page index, depending on the loader using the key.
     */
    private PairStore responseCache = new PairCache();

    /**
     * Converts server communities into Groups, with enterprise_id forced to "1", and also stores
     * every community through CommunityProcessor. A null communities object or null list yields an
     * empty Groups rather than null.
     */
    private Groups toGroups(Communities communities) {
        Groups groups = new Groups();
        if (communities != null && communities.getList() != null) {
            for (SchoolCommunity schoolCommunity : communities.getList()) {
                Group group = new Group();
                group.id = schoolCommunity.getId();
                group.name = schoolCommunity.name;
                group.logo = schoolCommunity.logo;
                group.member_count = schoolCommunity.memberCount;
                group.enterprise_id = "1";
                group.verify = schoolCommunity.verify;
                group.owner_id = schoolCommunity.ownerId;
                group.privilege = schoolCommunity.privilege;
                // The at-flag is raised when the at floor is past the read floor, e.g. atFloor
                // "12" and readFloor "10" give true, while equal floors give false.
                group.atFlag = ConvertUtil.stringToInt(schoolCommunity.atFloor) > ConvertUtil.stringToInt(schoolCommunity.readFloor);
                groups.getList().add(group);
                // A failure while storing one community is printed and skipped, so conversion of
                // the remaining communities continues and the group is already in the result.
                try {
                    ProcessorFactory.getProcessor(CommunityProcessor.class).saveCommunity(schoolCommunity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return groups;
    }

    /**
     * Builds the paged list request used by the sync job. A limit of -1 omits the limit parameter,
     * before/after are sent only when non-empty, and verify and sj (the job type) are always sent.
     */
    private Groups queryGroups(String after, String before, int limit, int verify, int jobType, boolean refresh) throws Exception {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        List<ParamEntity> paramEntityList = new ArrayList<ParamEntity>();
        if (limit != -1) {
            ParamSendEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("limit");
            paramSendEntity.setContenBody(String.valueOf(limit));
            paramEntityList.add(paramSendEntity);
        }
        if (!StringUtil.isEmpty(before)) {
            ParamSendEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("before");
            paramSendEntity.setContenBody(before);
            paramEntityList.add(paramSendEntity);
        }
        if (!StringUtil.isEmpty(after)) {
            ParamSendEntity paramSendEntity = new ParamSendEntity();
            paramSendEntity.setParaName("after");
            paramSendEntity.setContenBody(after);
            paramEntityList.add(paramSendEntity);
        }

        ParamSendEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("verify");
        paramSendEntity.setContenBody(String.valueOf(verify));
        paramEntityList.add(paramSendEntity);

        paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("sj");
        paramSendEntity.setContenBody(String.valueOf(jobType));
        paramEntityList.add(paramSendEntity);

        // refresh picks the endpoint: GROUP_LIST returns its groups directly, while COMMUNITY_LIST
        // returns communities that toGroups turns into Groups.
        if (!refresh) {
            ServerResponseGroup response = queryFromCloud(maps, UrlConstant.GROUP_LIST, paramEntityList, ServerResponseGroup.class);
            return response.groups;
        } else {
            ServerResponseGroup response = queryFromCloud(maps, UrlConstant.COMMUNITY_LIST, paramEntityList, ServerResponseGroup.class);
            return toGroups(response.communities);
        }
    }

    /**
     * Page query for the school search: pageSize is always sent, and school_group_id, index, q and
     * verify are added only when non-empty.
     */
    private ServerResponseGroup queryGroupPage(HashMap<String, String> maps, UrlConstant urlConstant, String index, int size, String q, String schoolGroupId,
            String verify) throws ConnectException, HttpException, HttpRequestStatusException {
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("pageSize");
        paramEntity.setContenBody(String.valueOf(size));
        paramEntities.add(paramEntity);

        if (!StringUtil.isEmpty(schoolGroupId)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("school_group_id");
            paramEntity.setContenBody(schoolGroupId);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(index)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("index");
            paramEntity.setContenBody(index);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(q)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("q");
            paramEntity.setContenBody(q);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(verify)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("verify");
            paramEntity.setContenBody(verify);
            paramEntities.add(paramEntity);
        }
        return queryFromCloud(maps, urlConstant, paramEntities, ServerResponseGroup.class);
    }

    /**
     * Same page query as queryGroupPage but without a school id and with optional y/x coordinates.
     * loadGroupsByStatus passes null for verify, y and x, so only pageSize, index and q reach the
     * server from there.
     */
    private ServerResponseGroup queryGroupPageWithXY(HashMap<String, String> maps, UrlConstant urlConstant, String index, int size, String q, String verify, String y, String x)
            throws ConnectException, HttpException, HttpRequestStatusException {
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("pageSize");
        paramEntity.setContenBody(String.valueOf(size));
        paramEntities.add(paramEntity);
        if (!StringUtil.isEmpty(index)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("index");
            paramEntity.setContenBody(index);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(q)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("q");
            paramEntity.setContenBody(q);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(verify)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("verify");
            paramEntity.setContenBody(verify);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(y)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("y");
            paramEntity.setContenBody(y);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(x)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("x");
            paramEntity.setContenBody(x);
            paramEntities.add(paramEntity);
        }
        return queryFromCloud(maps, urlConstant, paramEntities, ServerResponseGroup.class);
    }

    /**
     * Merges a server copy of a group into the existing row on the database thread. The stored row
     * is read into a CacheGroup first, and fillContentValues builds the update from it and the
     * server group. Nothing is inserted when the row is absent, so an unknown group stays out of
     * the table.
     */
    private void updateLocalGroup(final Group group) {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                int ret = 0;
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                Cursor cursor = db.query(getTableName(), null, "_id=?", new String[] { group.id }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        CacheGroup cacheGroup = new CacheGroup();
                        cacheGroup.fromCursor(cursor);
                        ContentValues contentValues = cacheGroup.fillContentValues(null, group);
                        ret = db.update(getTableName(), contentValues, "_id=?", new String[] { group.id });
                        // receiveMsg 1 means messages are received, so the disturb setting is its
                        // negation: 1 gives false and any other non-null value gives true; null
                        // leaves the setting unchanged.
                        if (group.receiveMsg != null) {
                            CampusSettings.setGroupMessageDisturb(group.id, !(group.receiveMsg == 1));
                        }
                    }
                    cursor.close();
                }
                // Observers are notified only when a row was actually updated.
                if (ret > 0) {
                    notifyDataChanged();
                }
                return false;
            }
        });
    }

    /**
     * Posts the new location and returns the server status as an int; -1 means no response or a
     * status that is not a number.
     */
    @Override
    public int updateGroupLocation(String groupId, GroupLoc groupLoc) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("group_id", groupId);
        ServerResponse serverResponse = postToCloud(maps, UrlConstant.GROUP_LOCATION, groupLoc, null, ServerResponse.class);
        if (serverResponse != null) {
            try {
                return Integer.parseInt(serverResponse.getStatus());
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Sends one invite carrying the message, with each user id wrapped as a RecordPair server id.
     * An empty enterpriseId falls back to "1" and a null list sends an empty id list. The result
     * is always 0; failures arrive as exceptions from postToCloud.
     */
    @Override
    public int inviteUsers(ArrayList inviteUsers, String gid, String enterpriseId, String invite) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        if (StringUtil.isEmpty(enterpriseId)) {
            enterpriseId = "1";
        }
        maps.put("enterprise_id", enterpriseId);
        maps.put("group_id", gid);
        RecordIDList recordIDList = new RecordIDList();
        recordIDList.message = invite;
        if (inviteUsers != null) {
            // The raw list is read as Strings, so a non-String element throws ClassCastException
            // here.
            for (String user : (ArrayList<String>) inviteUsers) {
                RecordPair recordPair = new RecordPair();
                recordPair.server = user;
                recordIDList.idList.add(recordPair);
            }
        }
        postToCloud(maps, UrlConstant.GROUP_INVITE, recordIDList);
        return 0;
    }

    /**
     * Calls super.loadEntity explicitly because loadEntity in this class delegates back to
     * findGroup, so an unqualified call would recurse. The loaded group then has its group_set
     * membership refreshed.
     */
    public Group findGroup(String id) {
        Group group = (Group) super.loadEntity(id);
        saveGroupSetFlag(group);
        return group;
    }

    /**
     * Returns a cursor over the non-invited groups, excluding type 202, newest first; the caller
     * must close it. The userId argument is bound to the _enterprise_id placeholder.
     */
    @Override
    public Cursor queryGroupCursor(String userId, String leagueVerifyAll, String key) {
        String sql = "SELECT * FROM _groups WHERE _enterprise_id = ? AND _isinvited_group = ? AND _type != ? ";
        // LEAGUE_VERIFY_ALL adds no verify filter, "0" keeps only _verify = 0, and any other value
        // keeps _verify != 0.
        if (!String.valueOf(Group.LEAGUE_VERIFY_ALL).equals(leagueVerifyAll)) {
            sql += String.valueOf(0).equals(leagueVerifyAll) ? " AND _verify = 0 " : " AND _verify != 0 ";
        }
        String[] args;
        if (!StringUtil.isEmpty(key)) {
            sql += " AND _name like ? ORDER BY _create_time DESC ";
            args = new String[4];
            args[0] = userId;
            args[1] = String.valueOf(0);
            args[2] = String.valueOf(202);
            // Turns the key into an ordered-character pattern: "abc" becomes "%a%b%c%", matching
            // any name that contains a, b and c in that order with anything between. Characters
            // such as % or _ in the key act as LIKE wildcards.
            args[3] = "%" + key.replaceAll("(.)", "$1%");
        } else {
            sql += "ORDER BY _create_time DESC";
            args = new String[3];
            args[0] = userId;
            args[1] = String.valueOf(0);
            args[2] = String.valueOf(202);
        }
        return DatabaseManager.getInstance().rawQuery(sql, args);
    }

    /**
     * An empty gid returns null without a request. When the server returns the group, the table
     * update is queued on the database thread and the server copy is returned at once, so the
     * result can be newer than the table when the caller reads it.
     */
    @Override
    public CacheGroup fetchGroup(String gid) throws ConnectException, HttpException, HttpRequestStatusException {
        if (StringUtil.isEmpty(gid)) {
            return null;
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("group_id", gid);
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        ServerResponseGroup serverResponseGroup = postToCloud(maps, UrlConstant.GROUP_INFO, ServerResponseGroup.class);
        if (serverResponseGroup != null && serverResponseGroup.group != null) {
            updateLocalGroup(serverResponseGroup.group);
            return new CacheGroup(serverResponseGroup.group);
        } else {
            return null;
        }
    }

    /**
     * Unlike fetchGroup, this leaves the local table untouched and wraps response.group without
     * checking it for null.
     */
    @Override
    public CacheGroup fetchGroupNotice(String gid, String noticeId) throws ConnectException, HttpException, HttpRequestStatusException {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("group_id", gid);
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        maps.put("notice_id", noticeId);
        ServerResponseGroup serverResponseGroup = postToCloud(maps, UrlConstant.GROUP_NOTICE, ServerResponseGroup.class);
        if (serverResponseGroup != null) {
            return new CacheGroup(serverResponseGroup.group);
        } else {
            return null;
        }
    }

    /**
     * Keyword and location search with the fixed pageSize; index, q, verify, y and x are sent only
     * when non-empty. Returns null unless the response carries a group list.
     */
    @Override
    public Groups searchGroups(String index, String q, String verify, String y, String x) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("pageSize");
        paramEntity.setContenBody(String.valueOf(pageSize));
        paramEntities.add(paramEntity);
        if (!StringUtil.isEmpty(index)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("index");
            paramEntity.setContenBody(index);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(q)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("q");
            paramEntity.setContenBody(q);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(verify)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("verify");
            paramEntity.setContenBody(verify);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(y)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("y");
            paramEntity.setContenBody(y);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(x)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("x");
            paramEntity.setContenBody(x);
            paramEntities.add(paramEntity);
        }
        ServerResponseGroup response = queryFromCloud(maps, UrlConstant.GROUP_SEARCH, paramEntities, ServerResponseGroup.class);
        if (response != null && response.groups != null && response.groups.groups != null) {
            return response.groups;
        }
        return null;
    }

    /**
     * An empty schoolId falls back to enterprise "1"; the page number is passed through and a
     * missing response gives null.
     */
    @Override
    public GroupOwnTags getGroupOwnTags(String schoolId, int page) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        String enterpriseId = StringUtil.isEmpty(schoolId) ? "1" : schoolId;
        ServerResponseCampusGroup response = queryFromCloud(maps, ApiUrls.GROUP_OWN_TAGS, enterpriseId, null, page, ServerResponseCampusGroup.class);
        GroupOwnTags groupOwnTags = null;
        if (response != null) {
            groupOwnTags = response.groupOwnTags;
        }
        return groupOwnTags;
    }

    /**
     * The manager dismisses the group and anyone else quits it. A failed request with status 103
     * is swallowed, which leaves serverResponse null and skips the local cleanup; every other
     * status is rethrown. The result is "-1" only for a missing group or id, and "0" otherwise,
     * including the 103 case.
     */
    @Override
    public Object leaveGroup(CacheGroup group) throws ConnectException, HttpException, HttpRequestStatusException {
        if (group == null || StringUtil.isEmpty(group.id)) {
            return "-1";
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("group_id", group.id);
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        ServerResponse serverResponse = null;
        try {
            if (TextUtils.equals(group.managerId, LoochaCookie.getLoochaUserId())) {
                serverResponse = postToCloud(maps, UrlConstant.GROUP_DISMISS);
            } else {
                serverResponse = postToCloud(maps, UrlConstant.GROUP_QUIT);
            }
        } catch (HttpRequestStatusException exception) {
            if (!TextUtils.equals(exception.getStatusCode(), String.valueOf(103))) {
                throw exception;
            }
        }
        // After a successful request the group is marked disabled and its row removed. The chat of
        // type 6 is deleted only if a row existed, and the group_set entry keyed "id|managerId" is
        // removed.
        if (serverResponse != null) {
            group.disabled = String.valueOf(true);
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            if (db.delete(getTableName(), "_id=?", new String[] { group.id }) > 0) {
                ProcessorFactory.getProcessor(ChatCountProcessor.class).deleteChat(group.id, 6);
            }
            LoochaCookie.removeGroupItem("group_set", group.id + "|" + group.managerId, LoochaCookie.getLoochaUserId());
        }
        return "0";
    }

    /**
     * With isRequest the join goes through the request endpoint with the validation message;
     * otherwise it is a direct join. Returns "-1" only for an empty gid and "0" in every other
     * completed case, including a response without a group.
     */
    @Override
    public Object joinGroup(String gid, boolean isRequest, String validateMessage) throws ConnectException, HttpException, HttpRequestStatusException {
        if (StringUtil.isEmpty(gid)) {
            return "-1";
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("group_id", gid);
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        ServerResponseGroup response = null;
        if (isRequest) {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.message = validateMessage;
            response = postToCloud(maps, UrlConstant.GROUP_JOIN_REQUEST, requestInfo, ServerResponseGroup.class);
        } else {
            response = postToCloud(maps, UrlConstant.GROUP_JOIN, ServerResponseGroup.class);
        }
        if (response == null || response.group == null) {
            return "0";
        }
        Group group = response.group;
        // A returned group flagged disabled "true" is deleted locally, and any other group is
        // inserted or replaced. Database errors are printed, not thrown, so the caller still gets
        // "0".
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
        try {
            if ("true".equals(group.getDisabled())) {
                deleteGroupRecord(group, sqLiteDatabase);
            } else {
                saveGroupRecord(group, sqLiteDatabase);
            }
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    public List<CacheGroup> loadGroupsByStatus(String fresh, String keyword, String offset, String schoolGroupId, String bySchool, String verify) throws ConnectException,
            HttpException, HttpRequestStatusException {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        ServerResponseGroup response;
        // With fresh "0" the index is 0; otherwise offset holds an item count and is turned into
        // a page, e.g. "30" with pageSize 15 gives page 2. An offset that is not a number throws
        // NumberFormatException.
        int index = String.valueOf(0).equals(fresh) ? 0 : Integer.parseInt(offset) / pageSize;
        // String.valueOf makes a null bySchool compare as "null", so only the exact
        // text "true" takes the school search.
        if (String.valueOf(bySchool).equals("true") && (!StringUtil.isEmpty(keyword) || !StringUtil.isEmpty(schoolGroupId))) {
            // keyword travels as the search text "q" and schoolGroupId as school_group_id.
            response = queryGroupPage(maps, UrlConstant.GROUP_SEARCH_BY_SCHOOL, String.valueOf(index), pageSize, keyword, schoolGroupId, verify);
        } else if (!StringUtil.isEmpty(keyword)) {
            // A keyword without the school branch goes to the general search with only pageSize,
            // index and q.
            response = queryGroupPageWithXY(maps, UrlConstant.GROUP_SEARCH, String.valueOf(index), pageSize, keyword, null, null, null);
        } else {
            // Without a keyword, GROUP_PAGE is asked for a fixed limit of 10 rather than pageSize.
            // index is sent only when fresh is non-empty, and verify only when non-empty.
            List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
            ParamSendEntity paramEntity = new ParamSendEntity();
            paramEntity.setParaName("limit");
            paramEntity.setContenBody("10");
            paramEntities.add(paramEntity);
            if (!StringUtil.isEmpty(fresh)) {
                paramEntity = new ParamSendEntity();
                paramEntity.setParaName("index");
                paramEntity.setContenBody(String.valueOf(index));
                paramEntities.add(paramEntity);
            }
            if (!StringUtil.isEmpty(verify)) {
                paramEntity = new ParamSendEntity();
                paramEntity.setParaName("verify");
                paramEntity.setContenBody(verify);
                paramEntities.add(paramEntity);
            }
            response = queryFromCloud(maps, UrlConstant.GROUP_PAGE, paramEntities, ServerResponseGroup.class);
        }
        // The result list is filled only when bySchool is "true" and verify is non-empty; any
        // other call with a valid response returns an empty list. null means the response had no
        // group list.
        if (response != null && response.groups != null && response.groups.groups != null) {
            List<CacheGroup> groupList = new ArrayList<CacheGroup>();
            if (String.valueOf(bySchool).equals("true") && !StringUtil.isEmpty(verify)) {
                for (Group group : response.groups.groups) {
                    if (TextUtils.equals(group.disabled, "true")) {
                        continue;
                    }
                    // Groups that come back without a verify value take the one from the request,
                    // e.g. request verify "1" fills an empty group.verify with "1".
                    if (StringUtil.isEmpty(group.getVerify())) {
                        group.verify = verify;
                    }
                    groupList.add(new CacheGroup(group));
                }
            }
            return groupList;
        }
        return null;
    }

    /**
     * Starts a new force-refresh GroupSyncJob, which takes the community endpoint, at most once
     * per second of quiet. Unlike syncGroups it creates a fresh job on each launch instead of
     * reusing syncJob.
     */
    @Override
    public void syncNewMsgCount() {
        long cur = System.currentTimeMillis();
        if (Math.abs(cur - lastNewMsgTime) > 1000L) {
            Log.d("DataSync", "sync group new msg count");

            LoochaExecutor.getInstance().execute(new GroupSyncJob(true));
        }
        lastNewMsgTime = cur;
    }

    /**
     * Inserts or replaces the element's own values in the table on the database thread and then
     * notifies observers. id is only checked for being non-empty; the row written is the one
     * described by the object's values.
     */
    @Override
    public void updateInCache(final CacheElement object, String id) {
        if (object != null && !TextUtils.isEmpty(id)) {
            runOnDbThread(new BackgroundExecutor.DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    DatabaseManager.insertOrReplace(DatabaseManager.getInstance().getWritableDatabase(), getTableName(), object.fillContentValues(null, null));
                    notifyDataChanged();
                    return false;
                }
            });
        }
    }

    /**
     * Database hook for the base class; entityBase must be a Group or the cast throws
     * ClassCastException.
     */
    @Override
    public void deleteEntityFromDb(ServerEntity entityBase, SQLiteDatabase db) throws Exception {
        deleteGroupRecord((Group) entityBase, db);
    }


    /**
     * Removes the row, and the type-6 chat only if a row was really deleted. The group_set entry
     * keyed "id|owner_id" is removed even when the row did not exist.
     */
    public void deleteGroupRecord(Group group, SQLiteDatabase db) throws Exception {
        if (db.delete(getTableName(), "_id=?", new String[] { group.getId() }) > 0) {
            ProcessorFactory.getProcessor(ChatCountProcessor.class).deleteChat(group.getId(), 6);
        }
        LoochaCookie.removeGroupItem("group_set", group.id + "|" + group.owner_id, LoochaCookie.getLoochaUserId());
    }

    /**
     * Writes the group with insert-or-replace, so an existing row with the same key is
     * overwritten. The same CacheGroup passed to fillContentValues then goes to saveGroupSet. The
     * disturb flag follows receiveMsg as in updateLocalGroup.
     */
    public void saveGroupRecord(Group group, SQLiteDatabase db) throws Exception {
        CacheGroup cacheGroup = new CacheGroup();
        ContentValues contentValues = cacheGroup.fillContentValues(null, group);
        DatabaseManager.insertOrReplace(db, getTableName(), contentValues);
        CampusSettings.saveGroupSet(cacheGroup);
        if (group.receiveMsg != null) {
            CampusSettings.setGroupMessageDisturb(group.id, !(group.receiveMsg == 1));
        }
    }

    @Override
    public void saveEntityToDb(ServerEntity entityBase, SQLiteDatabase db) throws Exception {
        saveGroupRecord((Group) entityBase, db);
    }

    @Override
    protected Class getEntityClass() {
        return Group.class;
    }

    /**
     * Applies a page of server groups in list order on the caller's database handle. Disabled
     * "true" deletes the record and anything else saves it, so a server removal reaches the table
     * through the same list.
     */
    @Override
    public void saveEntities(List entities, SQLiteDatabase db) throws Exception {
        LogUtil2.log("casey", "server entity size is ", String.valueOf(entities.size()));
        for (int i = 0; i < entities.size(); i++) {
            Group group = (Group) entities.get(i);
            if ("true".equals(group.getDisabled())) {
                deleteGroupRecord(group, db);
            } else {
                saveGroupRecord(group, db);
            }
        }
    }

    /**
     * Holds the processor lock while it throttles and configures the shared job. The same syncJob
     * object receives the new notifyUser and jobType before each execute, so two launches within
     * one job's life share one object.
     */
    @Override
    public void syncGroups(boolean notifyUser, int jobType) {
        synchronized (this) {
            long cur = System.currentTimeMillis();
            if (Math.abs(cur - lastSyncTime) > 1000L) {
                Log.d("DataSync", "sync group - syncJob: " + jobType);
                if (syncJob == null) {
                    syncJob = new GroupSyncJob(false);
                }
                syncJob.notifyUser = notifyUser;
                syncJob.jobType = jobType;
                LoochaExecutor.getInstance().execute(syncJob);
            }
            lastSyncTime = cur;
        }
    }

    /**
     * Accepting clears the invited flag and rewrites the group through updateInCache; rejecting
     * marks it disabled and deletes its row and type-6 chat. Returns true after any answered
     * request, even when the response is null and nothing local changed.
     */
    @Override
    public boolean acceptGroupInvite(CacheGroup group, String noticeId, boolean accept) throws ConnectException, HttpException, HttpRequestStatusException {
        if (group == null || StringUtil.isEmpty(group.id)) {
            return false;
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        maps.put("group_id", group.id);
        maps.put("notice_id", noticeId);
        ResponseRequest requestInfo = new ResponseRequest();
        requestInfo.accept = String.valueOf(accept);
        try {
            ServerResponseGroup response = postToCloud(maps, UrlConstant.GROUP_INVITE_RESPONSE, requestInfo, ServerResponseGroup.class);
            if (response != null) {
                if (accept) {
                    group.isInvitedGroup = 0;
                } else {
                    group.disabled = String.valueOf(true);
                }
                // When the response carries the group, its group_set membership is updated, and
                // the disturb setting follows receiveMsg; a null receiveMsg turns disturb off.
                if (response.group != null) {
                    saveGroupSetFlag(response.group);
                    if (response.group.receiveMsg != null) {
                        CampusSettings.setGroupMessageDisturb(response.group.id, !(response.group.receiveMsg == 1));
                    } else {
                        CampusSettings.setGroupMessageDisturb(response.group.id, false);
                    }
                }
                if (TextUtils.equals(group.disabled, String.valueOf(true))) {
                    SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                    if (db.delete("_groups", "_id=?", new String[] { group.id }) > 0) {
                        ProcessorFactory.getProcessor(ChatCountProcessor.class).deleteChat(group.id, 6);
                    }
                } else {
                    updateInCache(group, group.id);
                }
            }
            return true;
        } catch (HttpRequestStatusException statusCodeException) {
            // Statuses 4 and 6 are handled like a vanished group: it is removed locally along with
            // its chat and group_set entry, and the exception is still rethrown to the caller.
            if ("4".equals(statusCodeException.getStatusCode())
                    || "6".equals(statusCodeException.getStatusCode())) {
                group.disabled = String.valueOf(true);
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                if (db.delete("_groups", "_id=?", new String[] { group.id }) > 0) {
                    ProcessorFactory.getProcessor(ChatCountProcessor.class).deleteChat(group.id, 6);
                }
                LoochaCookie.removeGroupItem("group_set", group.id + "|" + group.managerId, LoochaCookie.getLoochaUserId());
            }
            throw statusCodeException;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Answers a join request identified by requestId under the given notice. Returns false only
     * for an empty gid and true after the post; the local table is not changed.
     */
    @Override
    public boolean respondToNotice(String gid, String noticeId, String requestId, boolean accept) throws ConnectException, HttpException, HttpRequestStatusException {
        if (StringUtil.isEmpty(gid)) {
            return false;
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("group_id", gid);
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        maps.put("notice_id", noticeId);

        try {
            ResponseRequest responseRequest = new ResponseRequest();
            responseRequest.setId(requestId);
            responseRequest.accept = String.valueOf(accept);
            postToCloud(maps, UrlConstant.GROUP_REQUEST_RESPONSE, responseRequest, ServerResponseGroup.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Signals both the single-group and group-list URIs so observers of either refresh; the return
     * value is always false.
     */
    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GROUP_URI, null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GROUP_LIST_URI, null);
        return false;
    }

    /**
     * Only verified league groups are tracked in group_set, keyed "id|owner_id". disabled exactly
     * "false" adds the entry, while "true", null or any other text removes it.
     */
    private void saveGroupSetFlag(Group group) {
        if (group != null && TextUtils.equals(group.verify, String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
            if (!"false".equals(group.disabled)) {
                LoochaCookie.removeGroupItem("group_set", group.id + "|" + group.owner_id, LoochaCookie.getLoochaUserId());
            } else {
                LoochaCookie.addGroupItem("group_set", group.id + "|" + group.owner_id, LoochaCookie.getLoochaUserId());
            }
        }
    }

    /**
     * Dropping the job under the same lock syncGroups uses makes the next sync start with fresh
     * fetchAll and pendingCount.
     */
    @Override
    public void onRefresh() {
        synchronized (this) {
            syncJob = null;
        }
    }

    @Override
    public String getTableName() {
        return "_groups";
    }

    /**
     * Reads the first matching row into a CacheGroup and closes the cursor; returns null when the
     * id has no row.
     */
    @Override
    public CacheGroup loadGroup(String groupId) {
        CacheGroup cacheGroup = null;
        Cursor cursor = queryGroupById(groupId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cacheGroup = new CacheGroup();
                cacheGroup.fromCursor(cursor);
            }
            cursor.close();
        }
        return cacheGroup;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    @Override
    public Cursor queryGroupById(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        return db.query(getTableName(), null, "_id=? ", new String[] { id }, null, null, null);
    }

    /**
     * Delegates to findGroup, so loading an entity also refreshes its group_set membership.
     */
    @Override
    public ServerEntity loadEntity(String id) {
        return findGroup(id);
    }

    @Override
    public Object getEntity(String id) {
        return findGroup(id);
    }

    /**
     * The distance argument is sent as "recommend" and the page argument as "distance". limit
     * defaults to 24 when size is empty, y, x and distance are added only when non-empty, and
     * index is always sent.
     */
    @Override
    public Groups recommendGroups(String index, String distance, String y, String x, String page, String size) throws ConnectException, HttpException,
            HttpRequestStatusException {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("recommend");
        paramEntity.setContenBody(distance);
        paramEntities.add(paramEntity);
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("index");
        paramEntity.setContenBody(index);
        paramEntities.add(paramEntity);
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("limit");
        paramEntity.setContenBody(TextUtils.isEmpty(size) ? String.valueOf(24) : size);
        paramEntities.add(paramEntity);
        if (!StringUtil.isEmpty(y)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("y");
            paramEntity.setContenBody(y);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(x)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("x");
            paramEntity.setContenBody(x);
            paramEntities.add(paramEntity);
        }
        if (!StringUtil.isEmpty(page)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("distance");
            paramEntity.setContenBody(page);
            paramEntities.add(paramEntity);
        }
        ServerResponseGroup response = queryFromCloud(maps, ApiUrls.GROUP_RECOMMEND, paramEntities, ServerResponseGroup.class);
        // Disabled groups are dropped and the filtered list replaces the response's list before it
        // is returned.
        if (response != null && response.groups != null && response.groups.groups != null) {
            List<Group> list = new ArrayList<Group>();
            for (Group group : response.groups.groups) {
                if (TextUtils.equals(group.disabled, "true")) {
                    continue;
                }
                list.add(group);
            }
            response.groups.groups = list;
            return response.groups;
        }
        return null;
    }

    /**
     * direction "0" fetches forward from the stored after cursor, starting at "1" when none is
     * stored. Any other direction fetches backward from the stored before cursor and returns null
     * when there is none, which ends backward paging. Cursors are kept per viewed user.
     */
    @Override
    public List<CacheGroup> loadOtherUserGroups(String direction, String userId) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("other_user_id", userId);
        params.put("enterprise_id", "1");
        String key = "_other_user_groups_" + userId;
        Pair<String, String> pair = responseCache.getPair(key);
        String after = null;
        String before = null;
        if (TextUtils.equals(direction, "0")) {
            after = pair.first;
            if (TextUtils.isEmpty(after)) {
                after = "1";
            }
        } else {
            before = pair.second;
            if (TextUtils.isEmpty(before)) {
                return null;
            }
        }
        ServerResponseGroup response = queryFromCloud(params, UrlConstant.OTHER_USER_GROUPS, after, before, 40 * pageSize, ServerResponseGroup.class);
        if (response != null && response.groups != null) {
            Groups groups = response.groups;
            if (groups.groups != null && !groups.groups.isEmpty()) {
                List<CacheGroup> cacheGroups = new ArrayList<CacheGroup>();
                for (Group group : response.groups.groups) {
                    // Type 202 groups are left out of the result, but the page still advances the
                    // cursors.
                    if (!String.valueOf(202).equals(group.type)) {
                        cacheGroups.add(new CacheGroup(group));
                    }
                }
                // A before of "0" is stored as "", so the next backward call returns null without
                // a request. An empty or missing page returns null and leaves the cursors as they
                // were.
                responseCache.save(null, key, groups.getAfter(), TextUtils.equals(groups.getBefore(), "0") ? "" : groups.getBefore());
                return cacheGroups;
            }
        }
        return null;
    }

    /**
     * One cursor key per current user, shared across every tag and query. direction "0" starts at
     * index 0, and any other direction continues from the stored index, returning null when none
     * is stored. A request is made only for bySchool "true" with a q or tag; otherwise the result
     * is null.
     */
    @Override
    public List<CacheGroup> loadGroupsByTag(String direction, String q, String tag, String bySchool, String verify) throws ConnectException, HttpException,
            HttpRequestStatusException {
        String key = "_group_by_tag" + LoochaCookie.getLoochaUserId();
        int index = 0;
        if (!TextUtils.equals(String.valueOf(0), direction)) {
            Pair<String, String> pair = responseCache.getPair(key);
            if (TextUtils.isEmpty(pair.second)) {
                return null;
            }
            index = ConvertUtil.stringToInt(pair.second);
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", LoochaCookie.getLoochaUserId());
        maps.put("enterprise_id", "1");
        ServerResponseGroup response = null;
        if (String.valueOf(bySchool).equals("true") && (!TextUtils.isEmpty(q) || !TextUtils.isEmpty(tag))) {
            List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
            ParamSendEntity paramEntity = new ParamSendEntity();
            paramEntity.setParaName("pageSize");
            paramEntity.setContenBody(String.valueOf(pageSize));
            paramEntities.add(paramEntity);
            if (!StringUtil.isEmpty(tag)) {
                paramEntity = new ParamSendEntity();
                paramEntity.setParaName("school_group_id");
                paramEntity.setContenBody(tag);
                paramEntities.add(paramEntity);
            }
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("index");
            paramEntity.setContenBody(String.valueOf(index));
            paramEntities.add(paramEntity);
            if (!StringUtil.isEmpty(q)) {
                paramEntity = new ParamSendEntity();
                paramEntity.setParaName("q");
                paramEntity.setContenBody(q);
                paramEntities.add(paramEntity);
            }
            if (!StringUtil.isEmpty(verify)) {
                paramEntity = new ParamSendEntity();
                paramEntity.setParaName("verify");
                paramEntity.setContenBody(verify);
                paramEntities.add(paramEntity);
            }
            response = queryFromCloud(maps, UrlConstant.GROUP_SEARCH_BY_SCHOOL, paramEntities, ServerResponseGroup.class);
        }
        // As in loadGroupsByStatus, the list is filled only when bySchool is "true" and verify is
        // non-empty, and groups without a verify value take the request's.
        if (response != null && response.groups != null && response.groups.groups != null) {
            List<CacheGroup> groupList = new ArrayList<CacheGroup>();
            if (String.valueOf(bySchool).equals("true") && !TextUtils.isEmpty(verify)) {
                for (Group group : response.groups.groups) {
                    if (TextUtils.isEmpty(group.getVerify())) {
                        group.verify = verify;
                    }
                    groupList.add(new CacheGroup(group));
                }
            }
            // Stores the next index. A first call stores 1; a later call at index 1 with results
            // stores 2; a call that yields an empty list stores null, so the next continuation
            // returns null.
            if (TextUtils.equals(String.valueOf(0), direction)) {
                responseCache.save(null, key, null, String.valueOf(1));
            } else {
                responseCache.save(null, key, null, groupList.size() > 0 ? String.valueOf(index + 1) : null);
            }
            return groupList;
        }
        return null;
    }

    /**
     * Sync job for the user's group list. BaseSyncProcessor calls these hooks to fetch pages,
     * handle and save them, and report completion, and all persistence lands in the outer
     * processor's table.
     */
    private class GroupSyncJob extends BaseSyncProcessor {
        /**
         * Set once any counted page reports all "true" and never cleared within this job object;
         * until then onComplete stops after updating the counts.
         */
        private boolean fetchAll = false;
        public boolean notifyUser;
        public boolean forceRefresh;
        public int jobType = 1;
        /**
         * Running total of group items from counted pages minus the sizes reported to onComplete;
         * reaching zero with fetchAll set triggers the follow-up steps.
         */
        private int pendingCount = 0;

        public GroupSyncJob(boolean refresh) {
            forceRefresh = refresh;
        }

        /**
         * The page request always uses LEAGUE_VERIFY_ALL along with this job's jobType and
         * forceRefresh, so a forceRefresh job reads the community endpoint.
         */
        public Groups fetchPage(String after, String before, int pageSize) throws Exception {
            return queryGroups(after, before, pageSize, Group.LEAGUE_VERIFY_ALL, jobType, forceRefresh);
        }

        /**
         * Only pages with a non-null after cursor update fetchAll and pendingCount, e.g. pages of
         * 15 and 7 groups add 22. Every page, counted or not, is still passed to the base
         * handling.
         */
        public void appendGroupPage(Groups page, String after, String before) throws Exception {
            if (page != null && page.getAfter() != null) {
                fetchAll = fetchAll || TextUtils.equals(page.getAll(), "true");
                if (page.getList() != null) {
                    pendingCount += page.getList().size();
                }
            }
            super.handleCollection(page, after, before);
        }

        @Override
        public void handleCollection(QueryCollection item, String after, String before) throws Exception {
            appendGroupPage((Groups) item, after, before);
        }

        @Override
        public String getSyncKey() {
            // A fixed key shared by every GroupSyncJob, whether it came from syncGroups or a force
            // refresh.
            return "_groups_1";
        }

        @Override
        public void saveList(SQLiteDatabase db, List grp) throws Exception {
            saveEntities(grp, db);
            ChatCountProcessor chatCountProcessor = ProcessorFactory.getProcessor(ChatCountProcessor.class);
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
            try {
                sqLiteDatabase.beginTransaction();
                for (Object g : grp) {
                    Group group = (Group) g;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_title", group.name);
                    contentValues.put("_avatar", group.logo);
                    contentValues.put("_at_flag", group.atFlag ? 1 : 0);
                    chatCountProcessor.updateChat(group.id, 6, contentValues, sqLiteDatabase);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
                chatCountProcessor.notifyChange();
            }
        }

        @Override
        public void onComplete(int size) {
            // Rebuilds group_set under the processor lock. The set is cleared, then refilled with
            // "id|owner" for every row whose verify equals LEAGUE_VERIFY_GROUP, so entries for
            // removed groups disappear. Errors are swallowed, and a failure after the clear leaves
            // the set empty until the next completion.
            synchronized (GroupProcessor.this) {
                Cursor cursor = null;
                LoochaCookie.clearGroupItems("group_set", LoochaCookie.getLoochaUserId());
                SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
                try {
                    cursor = db.query("_groups", null, null, null, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    LogUtil2.log("BaseProcessor", "update group count: ", cursor.getCount());
                    if (cursor.moveToFirst()) {
                        Map<String, Set<String>> sets = LoochaCookie.getGroupMap(LoochaCookie.getLoochaUserId());
                        Set<String> groupSet = sets.get("group_set");
                        do {
                            String gid = cursor.getString(cursor.getColumnIndex("_id"));
                            String owner = cursor.getString(cursor.getColumnIndex("_owner_id"));
                            String verify = cursor.getString(cursor.getColumnIndex("_verify"));
                            // Rows missing an id or owner, or with a map that has no group_set
                            // entry, are skipped rather than stored with null parts.
                            if (groupSet != null && gid != null && owner != null && TextUtils.equals(verify, String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
                                groupSet.add(gid + "|" + owner);
                            }
                        } while (cursor.moveToNext());
                        LoochaCookie.saveGroupMap(LoochaCookie.getLoochaUserId(), sets);
                    }
                } catch (Exception e) {
                    // ignored
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Subtracts the completed size, e.g. 22 pending minus onComplete(22) leaves 0. Only
            // when fetchAll is set and the count is exactly zero does the job start a new-message
            // sync and, if notifyUser is set, pass jobType to CommunityProcessor.
            pendingCount -= size;
            if (!fetchAll) {
                return;
            }
            if (pendingCount == 0) {
                syncNewMsgCount();
                if (notifyUser) {
                    ProcessorFactory.getProcessor(CommunityProcessor.class).handleObject(jobType);
                }
            }
        }
        /**
         * Every run is allowed to sync; throttling happens in syncGroups and syncNewMsgCount
         * instead.
         */
        @Override
        public boolean shouldSync() {
            return true;
        }

        /**
         * Signals both group URIs once syncing ends so list screens requery the table.
         */
        @Override
        public void onSyncFinished() throws Exception {
            notifyDataChanged();
        }

        /**
         * Supplies each page to the base class through fetchPage, using the cursors and page size
         * it is given.
         */
        @Override
        public QueryCollection queryCollection(String after, String before, int pageSize) throws Exception {
           return fetchPage(after,before,pageSize);
        }
    }
}
