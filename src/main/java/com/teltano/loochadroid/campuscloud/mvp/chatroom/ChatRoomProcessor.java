/*
 * Keeps the local _chat_room table in step with the cloud chat-room API and notifies observers
 * when it changes. Calls that change a room (create, add or remove members, rename, join by QR
 * code, dismiss, nickname) post to the server first and then update local rows or start an async
 * member reload through ChatMemberService. Local writes that don't need a result run as
 * DatabaseTask jobs on the database thread at priority -1, each ending in notifyDataChanged. Full
 * syncs go through the nested SyncJob, which pages rooms from the server, then re-applies stuck
 * rooms and triggers member sync. The one shared mutable state is the syncJob field, guarded by
 * locking on this.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseChatRoom;
import com.teltano.loochadroid.model.server.ServerResponseGroup;
import com.teltano.loochadroid.model.server.campus.ChatMemberId;
import com.teltano.loochadroid.model.server.campus.ChatMemberIds;
import com.teltano.loochadroid.model.server.campus.ChatPush;
import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ChatRoomService on top of NewBaseProcessor; every cloud request here sends the
 * current user id from LoochaCookie as the user_id header, and every background task uses it as
 * its user key.
 */
public class ChatRoomProcessor extends NewBaseProcessor implements ChatRoomService {

    /**
     * Created lazily by onThrottled and reset to null by onRefresh, both under a lock on this, so
     * at most one throttled SyncJob instance is held at a time.
     */
    private SyncJob syncJob;

    /**
     * Turns a server Group into row values through a new CacheChatRoom; used by saveGroup for the
     * upsert.
     */
    private ContentValues toContentValues(Group session) {
        CacheChatRoom chatRoom = new CacheChatRoom();
        return chatRoom.fillContentValues(null, session);
    }

    @Override
    public Group createChatRoom(List<String> contactspersons, String name) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());

        IdList idList = new IdList();
        // Long.valueOf throws NumberFormatException on a non-numeric contact id, before any
        // request is sent.
        for (String id : contactspersons) {
            idList.ids.add(Long.valueOf(id));
        }

        ServerResponseGroup response = postToCloud(headers, ApiUrls.CHAT_ROOM_CREATE, idList, null, ServerResponseGroup.class);
        if (response != null && TextUtils.equals(response.getStatus(), "0") && response.tempGroup != null) {
            try {
                saveGroup(response.tempGroup, DatabaseManager.getInstance().getWritableDatabase());
                // 创建成功后，插入邀请成员的消息
                List<Long> ownerIds = new ArrayList<Long>(1);
                // Both the room id and its time string are parsed as longs; a non-numeric value
                // throws here and the catch below turns it into a null result.
                ownerIds.add(Long.parseLong(response.tempGroup.id));
                ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class).addLocalMessage(String.valueOf(response.tempGroup.id), AppContext.getInstance().getString(R.string.create_chat_room_invite_member, name), Long.parseLong(response.tempGroup.time));
                ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(ownerIds, null, true);
                return response.tempGroup;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Sends after, limit and sj as parameters; for example ("0", 20, 3) sends after=0, limit=20,
     * sj=3. SyncJob.fetchGroups passes its syncJobId as sj. Returns null unless the status is "0".
     */
    public Groups fetchChatRooms(String timeline, int limit, int sj) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("after");
        paramEntity.setContenBody(timeline);
        paramEntities.add(paramEntity);
        ParamSendEntity paramEntity2 = new ParamSendEntity();
        paramEntity2.setParaName("limit");
        paramEntity2.setContenBody(String.valueOf(limit));
        paramEntities.add(paramEntity2);
        ParamEntity paramEntity3 = new ParamSendEntity();
        paramEntity3.setParaName("sj");
        paramEntity3.setContenBody(String.valueOf(sj));
        paramEntities.add(paramEntity3);

        ServerResponseGroup response = queryFromCloud(headers, ApiUrls.CHAT_ROOM_LIST, paramEntities, ServerResponseGroup.class);
        if (response != null && TextUtils.equals(response.getStatus(), "0")) {
            return response.chatRooms;
        }
        return null;
    }


    @Override
    public RecordIDList addMembers(String ownerId, List<String> members) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("group_id", ownerId);

        IdList idList = new IdList();
        for (String id : members) {
            idList.ids.add(Long.valueOf(id));
        }
        ServerResponse response = postToCloud(headers, ApiUrls.CHAT_ROOM_ADD_MEMBERS, idList, null, ServerResponse.class);
        if (response != null && TextUtils.equals(response.getStatus(), "0")) {
            List<Long> ownerIds = new ArrayList<Long>(1);
            ownerIds.add(Long.parseLong(ownerId));
            ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(ownerIds, null, false);
            return response.recordidlist;
        }
        return null;
    }

    @Override
    public ChatMemberIds loadMemberIds(List<Long> ownerIds) {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        String findIds = "";
        Cursor cursor = null;
        try {
            if (null != ownerIds && !ownerIds.isEmpty()) {
                // For ownerIds [12, 15] the loop builds " and updateTime._owner in (12, 15) ",
                // appended after the fixed where clause below.
                String tmpSql = " and updateTime._owner in (";
                for (int i = 0; i < ownerIds.size(); i++) {
                    tmpSql += String.valueOf(ownerIds.get(i));
                    if (i != ownerIds.size() - 1) {
                        tmpSql += ", ";
                    }
                }
                tmpSql += ") ";
                findIds = tmpSql;
            }
            String sql = "select updateTime.* from (select cr._id as _owner , max(_update) as _time from _chat_room as cr left join _chat_room_member" +
                    " as crm on crm._owner=cr._id  group by cr._id) as updateTime left join _chat_room as cr where cr._id=updateTime._owner and updateTime._owner " +
                    findIds;
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                ChatMemberIds chatMemberIds = new ChatMemberIds();
                cursor.moveToFirst();
                do {
                    String owner = cursor.getString(cursor.getColumnIndex("_owner"));
                    Long _time = cursor.getLong(cursor.getColumnIndex("_time"));
                    if (_time == null) {
                        _time = 0l;
                    }
                    ChatMemberId chatMemberId = new ChatMemberId();
                    // The owner id is parsed as an int, so an id above Integer.MAX_VALUE throws
                    // and the catch returns null for the whole call.
                    chatMemberId.ownerId = Integer.parseInt(owner);
                    chatMemberId.time = _time;
                    chatMemberIds.getList().add(chatMemberId);
                } while (cursor.moveToNext());
                return chatMemberIds;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void syncStickedRooms() {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public String getUserKey() {
                return LoochaCookie.getLoochaUserId();
            }

            @Override
            public boolean execute() throws Exception {
                // Joins non-empty stuck room ids with commas, skipping blanks; for ["5", "", "9"]
                // the result is "5,9".
                List<String> disturbList = CampusSettings.getDisturbList("chat_room_stick");
                StringBuffer findIds = new StringBuffer();
                boolean first = true;
                for (String roomId : disturbList) {
                    if (!TextUtils.isEmpty(roomId)) {
                        if (first) {
                            first = false;
                        } else {
                            findIds.append(",");
                        }
                        findIds.append(roomId);
                    }
                }
                String ids = findIds.toString();
                // With no stuck rooms the room list stays empty, so only the stick order is
                // cleared below.
                List<CacheChatRoom> roomList = new ArrayList<CacheChatRoom>();
                if (!TextUtils.isEmpty(ids)) {
                    roomList = ChatRoomProcessor.this.queryRoomsByIds(ids);
                }

                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                ChatCountProcessor processor = ProcessorFactory.getProcessor(ChatCountProcessor.class);
                try {
                    // The reset and the rewrite of each stuck room commit together; if an
                    // exception leaves the try before setTransactionSuccessful, endTransaction
                    // rolls the reset back as well.
                    database.beginTransaction();

                    // 将所有置顶都取消
                    ContentValues values = new ContentValues();
                    values.put("_up_time", 0);
                    // A null where clause updates every row in the table, so all rooms lose their
                    // stuck order before the stuck ones are rewritten.
                    database.update(ChatRoomProcessor.this.getTableName(), values, null, null);

                    for (CacheChatRoom room : roomList) {
                        ContentValues contentValues = room.fillContentValues(null, null);
                        // Forced visible so the stuck room passes the _visibility=1 filter in
                        // queryRoomList and hasVisibleRooms.
                        contentValues.put("_visibility", CacheChatRoom.CHAT_ROOM_VISIABLE);
                        database.update(ChatRoomProcessor.this.getTableName(), contentValues, "_id=?", new String[]{String.valueOf(room.getId())});
                        try {
                            // A failure saving one room's conversation is logged and skipped, so
                            // the other rooms and the transaction still go through.
                            processor.saveChatRoom(room, database);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // Runs after the transaction has ended, so the counts read the committed rows.
                processor.refreshCount();

                ChatRoomProcessor.this.notifyDataChanged();
                return false;
            }
        };
        task.setPriority(-1);
        runOnDbThread(task);
    }

    @Override
    protected void onThrottled(int jobId) {
        // Locked so onThrottled and onRefresh do not race on the shared syncJob field. The one
        // SyncJob is reused and its id overwritten, so a job already running sees the newest id.
        synchronized (this) {
            Log.d("DataSync", "sync chat room - syncJob: " + jobId);
            if (syncJob == null) {
                syncJob = new SyncJob();
            }
            syncJob.syncJobId = jobId;
            // runSync is called while the lock is still held, so an onRefresh on another thread
            // waits until this call returns.
            syncJob.runSync(jobId);
        }
    }


    /**
     * Adapts chat-room sync to BaseSyncProcessor. The no-arg form serves throttled full syncs; the
     * two-arg form carries owner ids and a push for a targeted member reload. Being static, it
     * reaches the processor through ProcessorFactory instead of an outer instance.
     */
    static class SyncJob extends BaseSyncProcessor {

        /**
         * Starts at 1; onThrottled overwrites it with each job id, while scheduleSync leaves it at
         * 1.
         */
        public int syncJobId = 1;

        List<Long> ownerIds;
        ChatPush push;

        public SyncJob(List<Long> ownerIds, ChatPush push) {
            this.ownerIds = ownerIds;
            this.push = push;
        }

        public SyncJob() {
        }

        /**
         * The before argument is ignored; paging goes only by timeline and limit, with syncJobId
         * sent as sj.
         */
        public Groups fetchGroups(String timeline, String before, int limit) throws Exception {
            return ((ChatRoomProcessor) ProcessorFactory.getProcessor(ChatRoomService.class)).fetchChatRooms(timeline, limit, syncJobId);
        }

        @Override
        public String getSyncKey() {
            // One sync key per signed-in user, for example "_sync_chat_room_42" for user 42.
            return "_sync_chat_room_" + LoochaCookie.getLoochaUserId();
        }

        @Override
        public void runSync(int jobId) {
            super.runSync(jobId);
            ProcessorFactory.getProcessor(ChatRoomService.class).syncStickedRooms();

            if (push != null) {
                if (push.type == 9) {
                    ProcessorFactory.getProcessor(ChatMemberService.class).notifyBeKicked(push);
                } else if (push.type == 6) {
                    ((ChatRoomProcessor) ProcessorFactory.getProcessor(ChatRoomService.class)).updatePublisher(push);
                }
            }
            // If either the owner ids or the push is missing, a throttled refresh of all members
            // runs under this job's id; otherwise only the listed rooms reload with the push
            // attached.
            if (ownerIds == null || push == null) {
                ProcessorFactory.getProcessor(ChatMemberService.class).throttledRefresh(syncJobId);
            } else {
                ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(ownerIds, push, false);
            }
        }

        @Override
        public QueryCollection queryCollection(String timeline, String before, int limit) throws Exception {
            return fetchGroups(timeline, before, limit);
        }


        @Override
        public void saveList(SQLiteDatabase sqLiteDatabase, List entities) throws Exception {
            ((ChatRoomProcessor) ProcessorFactory.getProcessor(ChatRoomService.class)).saveEntities(entities, sqLiteDatabase);
        }

        @Override
        protected String getUserId() {
            return LoochaCookie.getLoochaUserId();
        }

        @Override
        public boolean shouldSync() {
            return true;
        }

        @Override
        public void onSyncFinished() throws Exception {
            ((ChatRoomProcessor) ProcessorFactory.getProcessor(ChatRoomService.class)).notifyDataChanged();
        }
    }

    @Override
    public void scheduleSync(final List<Long> ownerIds, final ChatPush push) {
        // Each push gets its own new SyncJob, unlike onThrottled, which reuses the shared field.
        SyncJob job = new SyncJob(ownerIds, push);
        // runSync is called directly with the default id 1, not through the throttled path.
        job.runSync(job.syncJobId);
    }

    @Override
    public boolean exists(long groupId) {
        String sql = "select * from " + getTableName() + " where _id=?";
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(groupId)});
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected Class<Group> getEntityClass() {
        return Group.class;
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.CHAT_ROOM_URI, null);
        ProcessorFactory.getProcessor(ChatCountProcessor.class).refreshCount();
        return false;
    }

    @Override
    public Integer hasVisibleRooms() {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from _chat_room where _visibility=1 or _publisher_id=?";
            cursor = database.rawQuery(sql, new String[]{LoochaCookie.getLoochaUserId()});
            if (cursor != null && cursor.moveToFirst()) {
                return 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    @Override
    public void onRefresh() {
        synchronized (this) {
            syncJob = null;
        }
    }

    @Override
    public String getTableName() {
        return "_chat_room";
    }


    @Override
    public Cursor queryRoomList() {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        try {
            String sql = " SELECT COUNT(message2._id) AS _unread" +
                    ",  room2.*   FROM (SELECT message._time AS _message_time, message._conversation_text, message._text_message, message._uid, message._name AS _pub_name, message._nick AS _pub_nick, room.*         FROM " +
                    "_chat_room AS room         LEFT JOIN (SELECT msg._id, msg._owner_id, msg._time, msg._conversation_text, msg._text_message, meb._uid, meb._name, meb._nick                    FROM _chat_room_message_v2" +
                    " msg                     LEFT JOIN (SELECT _uid, _owner, _name, _nick FROM _chat_room_member" +
                    ") meb                    ON msg._publisher_id=meb._uid AND msg._owner_id=meb._owner ) AS message         ON room._id=message._owner_id         WHERE room._visibility=1 OR room." +
                    "_publisher_id=?         GROUP BY room._id) AS room2    LEFT JOIN " +
                    "_chat_room_message_v2 AS message2   ON room2._id=message2._owner_id AND message2._unread=1" +
                    "   GROUP BY room2._id    ORDER BY room2._up_time DESC, room2._message_time DESC, room2._update_time DESC ";
            return database.rawQuery(sql, new String[]{LoochaCookie.getLoochaUserId()});
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public CacheChatRoom getRoom(String _id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(getTableName(), null, "_id=?", new String[]{_id}, null, null, null);
            CacheChatRoom chatRoom = null;
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    chatRoom = new CacheChatRoom();
                    chatRoom.fromCursor(cursor);
                    return chatRoom;
                }
                cursor.moveToFirst();
                chatRoom = new CacheChatRoom();
                chatRoom.fromCursor(cursor);
            }
            return chatRoom;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void renameGroup(String ownerId, String name) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("group_id", ownerId);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("name");
        paramEntity.setContenBody(name);
        paramEntities.add(paramEntity);
        postToCloud(headers, ApiUrls.CHAT_ROOM_RENAME, null, paramEntities, BaseServerResponse.class);
        saveGroupTitle(ownerId, name);
    }

    @Override
    public void removeMembers(String ownerId, List<String> members) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("group_id", ownerId);

        IdList idList = new IdList();
        for (String member : members) {
            idList.ids.add(Long.valueOf(member));
        }
        postToCloud(headers, ApiUrls.CHAT_ROOM_REMOVE_MEMBERS, idList, null, BaseServerResponse.class);
        // 从本地数据库中删除成员
        for (Long member : idList.ids) {
            ProcessorFactory.getProcessor(ChatMemberService.class).deleteMember(Long.parseLong(ownerId), member.longValue());
        }

        List<Long> ownerIds = new ArrayList<Long>(1);
        ownerIds.clear();
        ownerIds.add(Long.valueOf(ConvertUtil.stringToLong(ownerId)));
        ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(ownerIds, null, false);
    }

    @Override
    public Cursor queryMembers(String ownerId, String keyword) {
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        List<String> selectionArgs = new ArrayList<String>();
        String sql = "select * from _chat_room_member where 1 = 1 and _disabled = 'false' and _owner = ? and _uid != ?";
        selectionArgs.add(ownerId);
        selectionArgs.add(String.valueOf(LoochaCookie.getLoochaUserId()));
        if (!TextUtils.isEmpty(keyword)) {
            sql += " and (_pinyin like ? or _nick like ?)";
            selectionArgs.add("%" + keyword + "%");
            selectionArgs.add("%" + keyword + "%");
        }

        return database.rawQuery(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    @Override
    public void setTop(final String ownerId) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public String getUserKey() {
                return LoochaCookie.getLoochaUserId();
            }

            @Override
            public boolean execute() throws Exception {
                // 置顶
                boolean top = CampusSettings.isChatRoomStick(ownerId);

                // 修改本地数据库
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_top_up", Integer.valueOf(top ? 1 : 0));
                // Updates the conversation of type 9 for this room, the same type saveGroupTitle
                // writes.
                ProcessorFactory.getProcessor(ChatCountProcessor.class).updateConversation(ownerId, 9, values, database);
                ChatRoomProcessor.this.notifyDataChanged();
                return false;
            }
        };
        task.setPriority(-1);
        this.runOnDbThread(task);
    }

    @Override
    public Cursor queryById(String id) {
        String sql = "select * from " + getTableName() + " where " + "_id" + "=?";
        String[] selectionArgs = {id};
        return DatabaseManager.getInstance().rawQuery(sql, selectionArgs);
    }

    @Override
    public void saveGroupTitle(final String ownerId, final String title) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public String getUserKey() {
                return LoochaCookie.getLoochaUserId();
            }

            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                // A Group with only id and name set: disabled stays null, so saveGroup takes the
                // upsert path, and receiveMsg stays null, so the no-disturb setting is left
                // unchanged.
                Group session = new Group();
                session.id = ownerId;
                session.name = title;
                ChatRoomProcessor.this.saveGroup(session, database);
                // 同时要更新会话列表
                ContentValues values = new ContentValues();
                values.put("_title", title);
                ProcessorFactory.getProcessor(ChatCountProcessor.class).updateConversation(ownerId, 9, values, database);
                ChatRoomProcessor.this.notifyDataChanged();
                return false;
            }
        };
        task.setPriority(-1);
        this.runOnDbThread(task);
    }

    @Override
    public int joinByQrcode(String groupId, String qrcode) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("qrcode", qrcode);
        ServerResponse response = postToCloud(headers, ApiUrls.CHAT_ROOM_JOIN_BY_QRCODE, null, null, ServerResponse.class);
        if (response != null) {
            List<Long> ownerIds = new ArrayList<Long>(1);
            ChatPush chatPush = new ChatPush();
            chatPush.ownerId = Long.parseLong(groupId);
            chatPush.type = 2;
            ownerIds.add(chatPush.ownerId);
            scheduleSync(ownerIds, chatPush);
            return Integer.parseInt(response.getStatus());
        } else {
            return -1;
        }
    }

    @Override
    public ChatRoomInfo queryChatRoomInfo(String qrcode) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("qrcode", qrcode);
        ServerResponseChatRoom response = queryFromCloud(headers, ApiUrls.CHAT_ROOM_INFO_BY_QRCODE, null, ServerResponseChatRoom.class);
        if (response != null && TextUtils.equals(response.getStatus(), String.valueOf("0"))) {
            return response.chatRoomInfo;
        }
        return null;
    }

    @Override
    public void dismissGroup(String groupId) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("group_id", groupId);
        postToCloud(headers, ApiUrls.CHAT_ROOM_DISMISS, null, BaseServerResponse.class);

        // 从本地数据库删除群
        ProcessorFactory.getProcessor(ChatRoomService.class).deleteWhere("_id = ?", new String[]{groupId});
        // 删除全部会话成员
        ProcessorFactory.getProcessor(ChatMemberService.class).deleteWhere("_owner = ?", new String[]{groupId});
        // 删除群消息
        ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class).deleteConversation(groupId, true);

        // 取消置顶
        if (CampusSettings.isChatRoomStick(groupId)) {
            // toggleChatRoomStick flips the setting, so it is called only when the room is
            // currently stuck, leaving it unstuck.
            CampusSettings.toggleChatRoomStick(groupId);
        }

    }

    @Override
    public void updateNickname(String groupId, String nickname) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> headers = new HashMap<String, String>();
        String userId = LoochaCookie.getLoochaUserId();
        headers.put("user_id", userId);
        headers.put("group_id", groupId);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("name");
        paramEntity.setContenBody(nickname);
        paramEntities.add(paramEntity);
        postToCloud(headers, ApiUrls.CHAT_ROOM_MEMBER_NAME, null, paramEntities, ServerResponse.class);
        ProcessorFactory.getProcessor(ChatMemberService.class).updateNickname(Long.parseLong(groupId), Long.parseLong(userId), nickname);
    }

    @Override
    protected String getUserId() {
        return LoochaCookie.getLoochaUserId();
    }

    @Override
    public ServerEntity loadEntity(String key) {
        return loadGroup(key);
    }


    /**
     * A group whose disabled is "true" has its row deleted; any other value upserts it by _id.
     * receiveMsg 1 turns no-disturb off and any other non-null value, such as 0, turns it on; null
     * leaves the setting alone. The setting is written even when the row was deleted.
     */
    public void saveGroup(Group session, SQLiteDatabase database) throws Exception {
        String[] selectionArgs = new String[]{session.getId()};
        if (!TextUtils.equals(session.disabled, "true")) {
            DatabaseManager.insertOrUpdate(database, getTableName(), toContentValues(session), "_id=?", selectionArgs);
        } else {
            database.delete(getTableName(), "_id=?", selectionArgs);
        }
        boolean receive = true;
        if (session.receiveMsg != null) {
            if (session.receiveMsg.intValue() == 1) {
                receive = true;
            } else {
                receive = false;
            }
            CampusSettings.setChatRoomNoDisturb(session.id, !receive);
        }
    }

    @Override
    public void saveEntityToDb(ServerEntity entity, SQLiteDatabase database) throws Exception {
        saveGroup((Group) entity, database);
    }

    @Override
    public boolean hasRoom(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from " + getTableName() + " where _id=?";
            cursor = database.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Object getEntity(String id) {
        return loadGroup(id);
    }

    /**
     * Loads the group through the base class and saves it locally; a save failure is only logged,
     * so the loaded group is still returned. When the current user is not the room's manager,
     * members reload with a type 4 ChatPush naming the manager. group.manager must be non-null
     * once a group is loaded.
     */
    public Group loadGroup(String id) {
        Group group = null;
        try {
            group = (Group) super.loadEntity(id);
            if (group == null) {
                return null;
            }
            saveGroup(group, DatabaseManager.getInstance().getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (group != null && !TextUtils.equals(group.manager.getId(), LoochaCookie.getLoochaUserId())) {
            List<Long> ids = new ArrayList<Long>();
            ids.add(Long.parseLong(group.getId()));
            if (TextUtils.equals(group.manager.id, LoochaCookie.getLoochaUserId())) {
                ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(ids, null, false);
            } else {
                ChatPush chatPush = new ChatPush();
                chatPush.type = 4;
                chatPush.userId = group.manager.id;
                chatPush.ownerId = Long.parseLong(group.id);
                ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(ids, chatPush, false);
            }
        }
        return group;
    }


    /**
     * ids is a comma-joined list placed straight into the IN clause, so "5,9" becomes "_id IN
     * (5,9)"; entries must be numeric. Returns an empty list, never null, when nothing matches.
     */
    List<CacheChatRoom> queryRoomsByIds(String ids) {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        List<CacheChatRoom> rooms = new ArrayList<CacheChatRoom>();
        try {
            cursor = database.query(getTableName(), null, "_id IN (" + ids + ")", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CacheChatRoom room = new CacheChatRoom();
                        room.fromCursor(cursor);
                        rooms.add(room);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rooms;
    }

    @Override
    public String getPublisherName(String roomId) {
        SQLiteDatabase mDb = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {roomId};
            cursor = mDb.query(getTableName(), null, "_id=? ", selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("_publisher_name"));
                }
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getPublisherId(String roomId) {
        SQLiteDatabase mDb = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {roomId};
            cursor = mDb.query(getTableName(), null, "_id=? ", selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("_publisher_id"));
                }
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getRoomName(String roomId) {
        SQLiteDatabase mDb = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {roomId};
            cursor = mDb.query(getTableName(), null, "_id=? ", selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("_name"));
                }
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getDisplayName(String roomId) {
        SQLiteDatabase mDb = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {roomId};
            cursor = mDb.query(getTableName(), null, "_id=? ", selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String chatName = cursor.getString(cursor.getColumnIndex("_name"));
                    String localName = cursor.getString(cursor.getColumnIndex("_local_name"));
                    if (!TextUtils.isEmpty(chatName)) {
                        return chatName;
                    } else {
                        return localName;
                    }
                }
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void updateAtFlag(SQLiteDatabase database, String roomId, String atFlag) {
        ContentValues cv = new ContentValues();
        if (atFlag != null) {
            cv.put("_at_flag", atFlag);
        }
        cv.put("_visibility", CacheChatRoom.CHAT_ROOM_VISIABLE);
        database.update(getTableName(), cv, "_id=?", new String[]{roomId});
    }

    @Override
    public void updateRoom(CacheChatRoom room) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        database.update(getTableName(), room.fillContentValues(null, null), "_id=?", new String[]{String.valueOf(room.getId())});
    }

    // 用推送中成员的信息刷新群的发布者字段
    public void updatePublisher(final ChatPush push) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public String getUserKey() {
                return LoochaCookie.getLoochaUserId();
            }

            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                // The member is looked up by the push's room and user ids and must exist locally,
                // since its fields are read without a null check. Observers are notified only when
                // the update changed at least one row.
                CacheChatRoomMember chatRoomMember = ProcessorFactory.getProcessor(ChatMemberService.class).getMember(push.ownerId, ConvertUtil.stringToLong(push.userId));
                ContentValues values = new ContentValues();
                values.put("_publisher_id", Long.valueOf(chatRoomMember.getuId()));
                values.put("_publisher_avatar", chatRoomMember.avatar);
                values.put("_publisher_name", chatRoomMember.name);
                if (database.update(ChatRoomProcessor.this.getTableName(), values, "_id=?", new String[]{String.valueOf(push.ownerId)}) > 0) {
                    ChatRoomProcessor.this.notifyDataChanged();
                }
                return false;
            }
        };
        task.setPriority(-1);
        this.runOnDbThread(task);
    }

}
