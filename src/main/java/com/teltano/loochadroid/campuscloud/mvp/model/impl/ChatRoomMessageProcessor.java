package com.teltano.loochadroid.campuscloud.mvp.model.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.ChatRoomHttpClient;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponseCampusGroup;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessages;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.service.MessageUploadCacheManager;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.task.MessageTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TaskScheduler;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 服务器群聊消息处理
 */
public class ChatRoomMessageProcessor extends NewBaseProcessor implements com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor {

    class MarkReadTask extends BackgroundExecutor.DatabaseTask {
        final String ownerId;

        public MarkReadTask(String ownerId) {
            this.ownerId = ownerId;
            // Lower priority than the -1 used for adding, deleting and unread-notify tasks.
            setPriority(-3);
        }

        @Override
        public boolean execute() throws Exception {
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_unread", Integer.valueOf(0));
            // 1、清空未读消息
            db.update(getTableName(), values, "_owner_id=?", new String[]{ownerId});
            // 2、重置@标志
            ProcessorFactory.get(ChatRoomService.class).updateAtFlag(db, ownerId, String.valueOf(0));
            // 3、清空会话的未读消息数
            ProcessorFactory.get(ChatCountProcessor.class).clearUnreadCount(ownerId, 9, db);

            // The notice type is switched off only once the sum of _unread across the whole table,
            // over all rooms, is zero. Other rooms with unread messages keep it on.
            if (getUnreadCount() <= 0) {
                MessageNoticeManager.getInstance().disableTypes(new int[]{13});
            }
            notifyDataChanged();
            return false;
        }

        @Override
        public String getUserKey() {
            return LoochaCookie.getLoochaUserId();
        }
    }

    @Override
    public Cursor searchMessages(String ownerId, String keyword) {
        // An empty or null keyword returns null rather than a cursor, so callers must check for
        // null.
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // Escaping runs before the % wildcards are added, so wildcards typed by the user match
        // literally. The escape character '/' in the SQL must match the one StringUtil.escapeLike
        // uses.
        keyword = StringUtil.escapeLike(keyword);
        keyword = "%" + keyword + "%";
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        // Messages with _extra_mcontent_type -10 are the local notices written by addLocalMessage,
        // and they are left out of search results.
        final String SQL = "_owner_id = ? and _extra_mcontent_type <> ? and " +
                "(_text_message like ? escape '/' or _nick_name like ? escape '/' or _publisher_name like ? escape '/') ";
        return db.query(getTableName(), null, SQL, new String[]{ownerId, String.valueOf(-10), keyword, keyword, keyword}, null, null, "_time ASC ");
    }

    @Override
    public ChatRoomMessage sendMessage(ChatRoomMessage message) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> header = new HashMap<>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        header.put("group_id", String.valueOf(message.ownerId));
        ServerResponseCampusGroup response = this.postToCloud(header,
                ApiUrls.SEND_CHAT_ROOM_MESSAGE,
                message,
                null, ServerResponseCampusGroup.class);
        if (response != null) {
            return response.chatRoomMessage;
        }
        return null;
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_CHAT_ROOM_MESSAGE, null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_CONVERSATION, null);
        ProcessorFactory.get(ChatCountProcessor.class).refresh();
        return false;
    }

    /**
     * 更新会话列表
     */
    private void updateConversation(SQLiteDatabase db, CacheChatRoomMessage message, String atFlag) {
        // The conversation entry mirrors the room's title, avatar and top-up time, and takes the
        // message time as its own time. _direction is stored as the string "true" or "false".
        String ownerId = String.valueOf(message.getOwnerId());
        ChatRoomService recordService = ProcessorFactory.get(ChatRoomService.class);
        CacheChatRoom conversation = recordService.getRoom(ownerId);
        // Sets groupName on the passed message as a side effect, before the caller hands it to
        // updateMember and addNotification.
        if (conversation != null) {
            message.groupName = conversation.getDisplayName();
        }
        boolean isMe = LoochaCookie.getLoochaUserId().equals(message.publisher.publisher_id);
        ContentValues values = new ContentValues();
        if (conversation != null) {
            values.put("_title", conversation.getDisplayName());
            values.put("_avatar", conversation.avatar);
            values.put("_top_up", Integer.valueOf(conversation.upTime));
        }
        values.put("_direction", String.valueOf(isMe));
        values.put("_time", Long.valueOf(message.getTime()));
        if (atFlag != null) {
            values.put("_at_flag", atFlag);
        }
        ProcessorFactory.get(ChatCountProcessor.class).saveConversation(ownerId, 9, values, db);
    }

    @Override
    protected String getUserId() {
        return LoochaCookie.getLoochaUserId();
    }

    private ChatRoomMessage parseMessage(String entityText) {
        try {
            return JsonUtil.getObject(entityText, ChatRoomMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parse failures are swallowed and give null. The receipt is reported only for a message that
     * parsed.
     */
    public ChatRoomMessage parseAndReport(String entityText) {
        ChatRoomMessage msg = null;
        try {
            msg = parseMessage(entityText);
            LogUtil2.log(" chatroomMsg =============>", new Object[]{entityText});
            if (msg != null) {
                ChatRoomHttpClient.getInstance().reportReceived(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void notifyIfNeeded(Object obj) {
        notifyIfNotSent((ChatRoomMessage) obj);
    }

    public ChatRoomMessages fetchMessages(String from, int size, int sorttype) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> header = new HashMap<>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramList = new ArrayList<>();
        // "after" is the anchor to page from, "limit" is the page size and "sj" carries the sync
        // job type.
        ParamSendEntity afterfrom = new ParamSendEntity();
        afterfrom.setParaName("after");
        afterfrom.setContenBody(from);
        paramList.add(afterfrom);
        ParamSendEntity limitSize = new ParamSendEntity();
        limitSize.setParaName("limit");
        limitSize.setContenBody(String.valueOf(size));
        paramList.add(limitSize);
        ParamEntity sort = new ParamSendEntity();
        sort.setParaName("sj");
        sort.setContenBody(String.valueOf(sorttype));
        paramList.add(sort);

        // A response whose status is not "0" is treated the same as no response, and null is
        // returned.
        ServerResponseCampusGroup object = queryFromCloud(header, ApiUrls.QUERY_CHAT_ROOM_MESSAGES, paramList, ServerResponseCampusGroup.class);
        if (object != null) {
            if (!TextUtils.equals(object.getStatus(), "0")) {
                return null;
            }
            return object.chatRoomMessages;
        }
        return null;
    }

    /**
     * 将旧表 _chat_room_message 中的群聊数据导入新表，然后删除旧表
     */
    @Override
    public void migrateMessages() {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                List<CacheChatRoomMessage> oldMessages = new ArrayList<>();
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // Every row of the old table is read into memory first, and the cursor is closed
                // before any write. Inserts into the new table therefore never overlap an open
                // cursor on the old one.
                Cursor cursor = db.query("_chat_room_message", null, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        do {
                            CacheChatRoomMessage message = new CacheChatRoomMessage();
                            message.fromOldCursor(cursor);
                            oldMessages.add(message);
                        } while (cursor.moveToNext());
                    cursor.close();
                }
                // With no old rows, nothing is inserted and the old table is left in place, so an
                // empty old table is not dropped here.
                if (!oldMessages.isEmpty()) {
                    boolean copied = false;
                    try {
                        db.beginTransaction();
                        // insertOrUpdate lets this loop run again over rows that already reached
                        // the new table without failing on duplicates.
                        for (CacheChatRoomMessage message : oldMessages) {
                            ContentValues values = message.fillContentValues(null, null);
                            DatabaseManager.insertOrUpdate(db, getTableName(), values);
                        }
                        db.setTransactionSuccessful();
                        copied = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                        // The old table is dropped in the finally block, once the transaction has
                        // ended, and only when the copy committed. The drop is outside
                        // the transaction.
                        if (copied) {
                            db.execSQL("DROP TABLE IF EXISTS _chat_room_message;");
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void saveToCache(final CacheElement element) {
        if (element == null) {
            return;
        }
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                ContentValues values = element.fillContentValues(null, null);
                // Elements saved through this path are always stored as read.
                values.put("_unread", "0");
                DatabaseManager.insertOrUpdate(db, getTableName(), values);
                notifyDataChanged();
                return false;
            }
        });
    }

    @Override
    protected Class<ChatRoomMessage> getEntityClass() {
        return ChatRoomMessage.class;
    }

    public void saveMessage(ChatRoomMessage chatRoom, SQLiteDatabase db) throws Exception {
        CacheChatRoomMessage conversation = new CacheChatRoomMessage();
        ContentValues values = new ContentValues();
        values = conversation.fillContentValues(values, chatRoom);
        // A message whose sender is the current user is saved as read. Any other message keeps the
        // _unread value set by fillContentValues.
        if (String.valueOf(chatRoom.userId).equals(
                LoochaCookie.getLoochaUserId())) {
            values.put("_unread", "0");
        }
        String loochaUserId = LoochaCookie.getLoochaUserId();
        // When the message carries no nick name, the name is taken from the cached room member,
        // looked up by room id and sender id.
        if (TextUtils.isEmpty(conversation.nickName)) {
            CacheChatRoomMember cm = null;
            if (cm == null) {
                cm = ProcessorFactory.get(ChatMemberService.class).getMember(chatRoom.ownerId,
                        ConvertUtil.stringToLong(String.valueOf(chatRoom.userId)));
            }
            values.put("_nick_name", cm.getDisplayName());
        }
        boolean saved = DatabaseManager.insertOrUpdate(db, getTableName(), values);
        LogUtil2.log("ProcessroChatRoomMessage--onSaveOrUpdateToDatabase", new Object[]{"id: ", chatRoom.getId(), " , count: ", 1});
        // 更新保存@消息的标志位
        String message = conversation.message_content.text_message;
        String atFlag = null;
        // Both the @ check and the notification below skip messages the current user sent.
        boolean isMessageSend = conversation.publisher.publisher_id.equals(loochaUserId);
        boolean hasAtFlag = message != null && message.contains("@");
        // 更新@标志
        // 1、不能是自己发的消息
        // 2、文字内容包含@标志
        // 3、@的是自己的昵称或名字
        if (!isMessageSend && hasAtFlag) {
            CacheChatRoomMember me = ProcessorFactory.get(ChatMemberService.class).getMember(chatRoom.ownerId, ConvertUtil.stringToLong(loochaUserId));
            if (!TextUtils.isEmpty(me.nick) && message.contains("@" + me.nick)) {
                atFlag = String.valueOf(1);
            } else if (!TextUtils.isEmpty(me.name) && message.contains("@" + me.name)) {
                atFlag = String.valueOf(1);
            }
        }
        ChatRoomService roomService = ProcessorFactory.get(ChatRoomService.class);
        // The room's flag is updated even when atFlag is null. updateConversation writes _at_flag
        // only when it is non-null, so an earlier flag on the conversation entry is kept.
        roomService.updateAtFlag(db, String.valueOf(chatRoom.ownerId), atFlag);
        // 保存到会话列表
        updateConversation(db, conversation, atFlag);
        ProcessorFactory.get(ChatMemberService.class).updatePublisherInfo(conversation);
        if (!isMessageSend) {
            NotifyManager.getInstance().addNotification(conversation);
        }
        // The notice type is enabled only when insertOrUpdate returns false.
        if (!saved) {
            MessageNoticeManager.getInstance().enableType(13);
        }
    }

    @Override
    public void saveEntityToDb(final ServerEntity entity, SQLiteDatabase db) throws Exception {
        ChatRoomMessage message = (ChatRoomMessage) entity;
        saveMessage(message, db);
    }


    @Override
    public void addLocalMessage(final String ownerId, final String content, final long time) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance()
                        .getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_id", UUID.randomUUID().toString());
                values.put("_owner_id", ownerId);
                values.put("_time", Long.valueOf(time));
                // Local messages are stored as read, so they never add to the unread sum.
                values.put("_unread", Integer.valueOf(0));
                values.put("_text_message", content);
                values.put("_conversation_text", content);
                // Type -10 marks this row as a local message, which searchMessages skips. The
                // random UUID keeps its _id apart from server message ids.
                values.put("_extra_mcontent_type", Integer.valueOf(-10));
                db.insert(getTableName(), null, values);
                notifyDataChanged();
                return false;
            }

            @Override
            public String getUserKey() {
                return LoochaCookie.getLoochaUserId();
            }
        };
        task.setPriority(-1);
        runOnDbThread(task);
    }

    @Override
    public void deleteMessage(final String id) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance()
                        .getWritableDatabase();
                db.delete(getTableName(), "_id=?", new String[]{id});
                notifyDataChanged();
                return false;
            }
        };
        task.setPriority(-1);
        runOnDbThread(task);
    }


    /**
     * 删除群聊消息
     *
     * @param ownerId   群聊ID
     * @param clearUnReadCount 是否清空对应群聊的未读消息数
     */
    @Override
    public void deleteConversation(final String ownerId, final boolean clearUnReadCount) {
        // Unlike the other deletions, this one is queued with runOnDbThreadAsync.
        runOnDbThreadAsync(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance()
                        .getWritableDatabase();
                // Conversation counts are removed only when asked. Listeners are notified if rows
                // went away or the counts were cleared.
                int changedRows = db.delete(getTableName(), "_owner_id=?", new String[]{ownerId});
                if (clearUnReadCount) {
                    ProcessorFactory.get(ChatCountProcessor.class).removeConversation(ownerId, 9, db);
                }
                if (changedRows > 0 || clearUnReadCount) {
                    notifyDataChanged();
                }
                return false;
            }
        });
    }

    /**
     * 获取群聊未读消息数
     */
    int getUnreadCount() {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // Sums the _unread column over all rooms. An empty table gives SQL NULL, which getInt
            // reads as 0.
            cursor = db.query(getTableName(), new String[]{"SUM(_unread)"},
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * A notification is posted for a null message, as after a sync, and for any message that is
     * not the user's own send.
     */
    public void notifyIfNotSent(ChatRoomMessage message) {
        if (message == null || !message.isSendMsg()) {
            NotifyManager.getInstance().postNotification(
                    NotifyManager.INotification.ID_BASE_3);
        }
    }

    private static class SyncJob extends BaseSyncProcessor {
        /**
         * Defaults to 1. startSync overwrites it, and it is passed to the server as "sj".
         */
        public int syncJob = 1;

        @Override
        protected String getUserId() {
            return LoochaCookie.getLoochaUserId();
        }

        @Override
        public void saveList(SQLiteDatabase db, List list) throws Exception {
            ProcessorFactory.get(ChatRoomMessageProcessor.class).saveEntities(list, db);
        }

        @Override
        public String getSyncKey() {
            // This key must match the one UnreadNotifyTask writes, so a pushed message's time
            // shares the same sync state.
            return "_sync_chat_room_message_"
                    + LoochaCookie.getLoochaUserId();
        }

        @Override
        public boolean shouldSync() {
            return true;
        }

        @Override
        public QueryCollection queryCollection(String anchorId, String sinceId, int count) throws Exception {
            return queryMessages(anchorId, sinceId, count);
        }

        @Override
        public void onSyncFinished() throws Exception {
            ProcessorFactory.get(ChatRoomMessageProcessor.class).notifyDataChanged();
            ProcessorFactory.get(ChatRoomMessageProcessor.class).notifyIfNotSent(null);
        }

        public ChatRoomMessages queryMessages(String anchorId, String sinceId, int limit) throws Exception {
            // Reaching the end anchor stops paging, and null is returned with no request made.
            if (TextUtils.equals(anchorId, getEndAnchor())) {
                return null;
            }
            ChatRoomMessageProcessor messageProcessor = ProcessorFactory.get(ChatRoomMessageProcessor.class);
            return messageProcessor.fetchMessages(anchorId, limit, syncJob);
        }

        @Override
        public void onComplete(int code) {
            // A finished sync clears the invalid-session flag, which lets UnreadNotifyTask store
            // sync times again.
            LoochaCookie.sessionInvalid = false;
            super.onComplete(code);
        }
    }


    public static class UnreadNotifyTask extends BackgroundExecutor.DatabaseTask {
        private CacheChatRoomMessage message;

        public UnreadNotifyTask(CacheChatRoomMessage message) {
            this.message = message;
            setPriority(-1);
        }

        @Override
        public boolean execute() throws Exception {
            ChatRoomService roomService = ProcessorFactory.get(ChatRoomService.class);
            CacheChatRoom conversation = roomService.getRoom(String.valueOf(message.getOwnerId()));
            // Nothing happens for a room that is not cached locally.
            if (conversation != null) {
                MessageNoticeManager.getInstance().enableType(13);
                // The message time is kept as the sync value only while the session is valid.
                if (!LoochaCookie.sessionInvalid) {
                    SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                    String key = "_sync_chat_room_message_" + LoochaCookie.getLoochaUserId();
                    CacheProcessor.getInstance().saveValue(db, key, String.valueOf(message.getTime()), "");
                }
            }
            return false;
        }

        @Override
        public String getUserKey() {
            return LoochaCookie.getLoochaUserId();
        }
    }

    @Override
    public ServerEntity parseServerEntity(String entityText) {
        return parseAndReport(entityText);
    }

    @Override
    public Object getEntity(String entityText) {
        return parseAndReport(entityText);
    }

    @Override
    public void handlePendingMessage(ChatRoomMessage message) {
        if (message != null) {
            LogUtil2.log("BaseProcessor", new Object[]{"pendingHandlerChatRoomMessage crm"});
            String userId = LoochaCookie.getLoochaUserId();
            // The user's own message that pairs with a locally uploaded one is handed to
            // PairedMessageTask with status 0. It returns early, so it is neither persisted again
            // nor counted as unread.
            if (String.valueOf(message.userId).equals(
                    userId)) {
                String sourceId = MessageUploadCacheManager.getInstance()
                        .findPairedMessageId(message);
                if (sourceId != null) {
                    message.status = 0;
                    TaskScheduler.schedule(new MessageTasks.PairedMessageTask(message,
                            sourceId));
                    return;
                }
            }
            CacheChatRoomMessage bean = new CacheChatRoomMessage();
            bean.parserElement(message);
            // Marked unread on the bean passed to UnreadNotifyTask. persistEntity is given the
            // server message itself.
            bean.unread = 1;
            saveEntity((ServerEntity) message);
            TaskScheduler.schedule(new UnreadNotifyTask(bean));
        } else {
            LogUtil2.log("BaseProcessor", new Object[]{"pendingHandlerChatRoomMessage null"});
        }
    }

    @Override
    public void startSync(int syncJob) {
        Log.d("DataSync", "sync chat room message - syncJob: " + syncJob);
        SyncJob task = new SyncJob();
        task.syncJob = syncJob;
        LoochaExecutor.getInstance().execute(task);
    }

    @Override
    public String getTableName() {
        return "_chat_room_message_v2";
    }

    @Override
    public void markConversationRead(final String ownerId) {
        runOnDbThread(new MarkReadTask(ownerId));
    }
}
