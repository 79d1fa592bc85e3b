/*
 * Stores group chat messages in the local "_group_msg" table and keeps the per-group chat summary
 * and notifications in step with it. Server messages come in through parseSpaceMessage, loadEntity
 * or the paged fetchGroupMessages. A message that pairs with a pending upload updates that local
 * row in place; any other is handed to the base class's delayed save, and the database-side
 * callbacks saveEntityToDb and saveEntities both go to insertSpaceMessage. Locally composed
 * messages are written by saveToCache and later rewritten by updateInCache, both as background
 * database tasks. Writes end in notifyDataChanged, and lastCreateTime is shared by the
 * updateInCache tasks to order timestamps.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheGroupMsg;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.cachebean.PMContent;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.AdminProcessor;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.service.MessageUploadCacheManager;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMessageProcessor extends NewBaseProcessor implements CommunityProcessor {

    @Override
    protected Class<SpaceMessage> getEntityClass() {
        return SpaceMessage.class;
    }

    /**
     * Page size for fetchGroupMessages, twice the base class's mobile query limit.
     */
    public static final int PAGE_SIZE = 2 * NewBaseProcessor.mobileQueryLimit;

    /**
     * Signals observers of the group-messages URI and asks the chat count processor to refresh its
     * counts; always returns true.
     */
    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GROUP_MESSAGES_URI, null);
        ProcessorFactory.getProcessor(ChatCountProcessor.class).notifyCountChanged();
        return true;
    }

    /**
     * type only selects which cached bound is used: 0 takes the first element of the cached range
     * as min_post_id, and any other value takes the second as max_post_id. The request always
     * sends message_type 2005 whatever type was. Returns the number of messages in the response,
     * or 0 when the response or its myspace part is null.
     */
    @Override
    public int fetchGroupMessages(String type, String groupId) throws HttpRequestStatusException, HttpException, ConnectException {

        int message_type = ConvertUtil.stringToInt(type);
        String limitTag = "_group_msg_" + groupId;
        CacheProcessor cacheProcessor = CacheProcessor.getInstance();
        Pair<String, String> maxAndMin = cacheProcessor.getPostIdRange(limitTag);
        String min_post_id = null;
        String max_post_id = null;
        if (message_type == 0) {
            min_post_id = maxAndMin.first;
        } else {
            max_post_id = maxAndMin.second;
        }

        // When the chosen cache slot is empty, for example on the first fetch for a group, the
        // request starts from post id "1" so the server still gets a lower bound.
        if (TextUtils.isEmpty(min_post_id) && TextUtils.isEmpty(max_post_id)) {
            min_post_id = "1";
        }
        Map<String, String> param = new HashMap();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        param.put("group_id", groupId);
        param.put("enterprise_id", "1");
        param.put("message_type", String.valueOf(2005));
        ServerResponseSpace responseSpace = queryFromCloud(param, UrlConstant.GROUP_MESSAGES, min_post_id, max_post_id, GroupMessageProcessor.PAGE_SIZE, ServerResponseSpace.class);
        if (responseSpace != null && responseSpace.myspace != null) {
            ProcessorFactory.getProcessor(AdminProcessor.class).loadSpaceMessages(groupId, responseSpace.myspace);
            // The where clause and limitTag scope the cached id range to this one group, so each
            // group pages independently.
            String whereClause = "_owner_id='" + groupId + "'";
            queueQueryWithPolicy(responseSpace.myspace, limitTag, message_type, cacheProcessor, whereClause, CommunityProcessor.class);
            return responseSpace.myspace.getList().size();
        }
        return 0;
    }

    /**
     * Sends the highest stored floor for the community, or "0" when nothing is stored, so the
     * server can return messages after it; the response is not read here.
     */
    @Override
    public void fetchNewerMessages(String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
        String last_floor = getLastFloor(communityId);
        Map<String, String> param = new HashMap();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        param.put("community_id", communityId);
        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamSendEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("floor");
        if (last_floor == null)
            paramSendEntity.setContenBody(String.valueOf(0));
        else
            paramSendEntity.setContenBody(String.valueOf(last_floor));
        list.add(paramSendEntity);
        queryFromCloud(param, CircleUrls.COMMUNITY_MESSAGES, list, ServerResponseSpace.class);
    }

    /**
     * Reads only the single row with the largest _floor for the owner. Returns null when the
     * cursor is null or no row matches, and the cursor is closed in both cases.
     */
    private String getLastFloor(String communityId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), new String[]{
            "_floor"
        }, "_owner_id=?", new String[]{
            communityId
        }, null, null, "_floor DESC", String.valueOf(1));
        String floor = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                floor = cursor.getString(0);
            }
            cursor.close();
        }
        return floor;
    }

    /**
     * Overwrites the local row messageId with the server copy of a message, on the database thread
     * at priority -3. Status propagation and the change notice run only when a row was actually
     * updated. The CacheGroupMsg passed to updateMessageStatus holds only what fillContentValues
     * put into it.
     */
    private void updateMessage(final String messageId, final SpaceMessage message) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                CacheGroupMsg cacheGroupMsg = new CacheGroupMsg();
                ContentValues updateValues = cacheGroupMsg.fillContentValues(null, message);
                int updateCount = database.update(getTableName(), updateValues, "_id=?", new String[]{
                    messageId
                });
                if (updateCount > 0) {
                    updateMessageStatus(messageId, cacheGroupMsg);
                    notifyDataChanged();
                }
                // Returning false here, and in the other tasks, is the same result whether or not
                // a row changed.
                return false;
            }

            @Override
            public String getUserId() {
                return LoochaCookie.getLoochaUserId();
            }
        };
        task.setPriority(-3);
        runOnDbThread(task);
    }


    /**
     * Writes a summary row synchronously on the caller's thread, with status 0, keyed by
     * community.messageId and owned by community.getId(). The chat count entry is updated under
     * community.ownerId with chat type 6 and an at-me flag from hasAtMe. Any failure in that
     * second step is printed and swallowed, so the message row stays saved.
     */
    @Override
    public void saveCommunity(SchoolCommunity community) throws Exception {
        ContentValues contentValues = new ContentValues();
        MessageContent.putContentValuesNotNull(contentValues, "_group_name", community.name);
        MessageContent.putContentValuesNotNull(contentValues, "_logo", community.logo);
        MessageContent.putContentValuesNotNull(contentValues, "_id", community.messageId);
        MessageContent.putContentValuesNotNull(contentValues, "_owner_id", community.getId());
        MessageContent.putContentValuesNotNull(contentValues, "_publisher_id", community.userId);
        MessageContent.putContentValuesNotNull(contentValues, "_status", 0);
        MessageContent.putContentValuesNotNull(contentValues, "_publisher_name", community.userName);
        MessageContent.putContentValuesNotNull(contentValues, "_conversation_text", community.message);
        DatabaseManager.insertOrReplace(DatabaseManager.getInstance().getWritableDatabase(), getTableName(), contentValues);
        try {
            ContentValues cacheCountValues = new ContentValues();
            int atFlag = hasAtMe(community.ownerId);
            cacheCountValues.put("_at_flag", atFlag);
            cacheCountValues.put("_title", community.name);
            cacheCountValues.put("_avatar", community.logo);
            cacheCountValues.put("_message", community.message);
            ProcessorFactory.getProcessor(ChatCountProcessor.class).updateChat(community.ownerId, 6, cacheCountValues, DatabaseManager.getInstance().getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts without checking, so any entity other than a SpaceMessage throws ClassCastException.
     */
    @Override
    public void saveEntityDelayed(ServerEntity entity, int onlyCache) {
        SpaceMessage message = (SpaceMessage) entity;
        saveSpaceMessage(message, onlyCache);
    }

    /**
     * Looks up the group by the message's owner id and copies its name and logo both into the
     * values to be written and onto the message object. insertSpaceMessage later reads those
     * fields for the chat title and avatar. When the group is not found, neither is set.
     */
    public static void fillGroupInfo(final CacheGroupMsg cacheGroupMsg, final ContentValues newValues, SQLiteDatabase database) {
        Cursor cursor = ProcessorFactory.getProcessor(GroupDataSource.class).queryGroupById(cacheGroupMsg.getOwner_id());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String logo = cursor.getString(cursor.getColumnIndex("_logo"));
                String name = cursor.getString(cursor.getColumnIndex("_name"));
                MessageContent.putContentValuesNotNull(newValues, "_group_name", name);
                MessageContent.putContentValuesNotNull(newValues, "_logo", logo);
                cacheGroupMsg.logo = logo;
                cacheGroupMsg.groupName = name;
            }
            cursor.close();
        }
    }

    @Override
    public void saveEntityToDb(ServerEntity entity, SQLiteDatabase database) throws Exception {
        SpaceMessage message = (SpaceMessage) entity;
        insertSpaceMessage(message, database);
    }

    @Override
    public void deleteEntityFromDb(ServerEntity entity, SQLiteDatabase database) throws Exception {
        SpaceMessage message = (SpaceMessage) entity;
        removeSpaceMessage(message, database);
    }

    /**
     * Most recent create time seen or assigned by updateInCache. It is one value for the whole
     * processor, not per group, and is only touched on the database thread by those tasks.
     */
    private long lastCreateTime = 0;

    /**
     * Only CacheGroupMsg elements are written; anything else is ignored. insertOrReplace means a
     * second save with the same id overwrites the first row.
     */
    @Override
    public void saveToCache(final CacheElement c) {
        if (c instanceof CacheGroupMsg) {
            final CacheGroupMsg msg = (CacheGroupMsg) c;
            BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {

                @Override
                public boolean execute() throws Exception {
                    SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                    ContentValues newValues = msg.fillContentValues(null, null);
                    fillGroupInfo(msg, newValues, database);
                    DatabaseManager.insertOrReplace(database, getTableName(), newValues);
                    notifyDataChanged();
                    return false;
                }
            };
            task.setPriority(-3);
            runOnDbThread(task);
        }
    }

    @Override
    public void updateInCache(final CacheElement c, final String messageId) {
        // messageId is the local row id. If the message has status 0 and its server id already has
        // a row, the server copy already exists, so the local row is deleted unless both ids
        // match. updateCount then stays 0, so no status update or notice follows. Otherwise the
        // create time is normalised and the local row is rewritten.
        if (c instanceof CacheGroupMsg && !TextUtils.isEmpty(messageId)) {
            final CacheGroupMsg msg = (CacheGroupMsg) c;
            BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {

                @Override
                public boolean execute() throws Exception {
                    SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                    int updateCount = 0;
                    if (msg.getStatus() == 0 && existsInDb(database, msg.getMessage_id())) {
                        if (!messageId.equals(msg.getMessage_id()))
                            database.delete(getTableName(), "_id=?", new String[]{
                                messageId
                            });
                    } else {
                        Cursor cursor = null;
                        try {
                            // Length 13 restricts the maximum to millisecond epoch values, the
                            // length of current millisecond timestamps, so shorter placeholder
                            // times stored for the group are ignored.
                            String sql = "select max(_create_time) as _create_time from _group_msg  where length(_create_time) = 13 and _owner_id  = ? ";
                            cursor = database.rawQuery(sql, new String[]{
                                msg.getOwner_id()
                            });
                            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                                int maxIndex = cursor.getColumnIndex("_create_time");
                                if (maxIndex != -1) {
                                    String maxString = cursor.getString(maxIndex);
                                    long max = ConvertUtil.stringToLong(maxString);
                                    // Only ever raised here, so the value never moves backwards
                                    // because of what the table holds.
                                    if (max > lastCreateTime) lastCreateTime = max;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                        // A create time that is not 13 digits is replaced. For example, with a
                        // stored maximum of 1600000000000 and a message time of 0, the message
                        // gets 1600000000001, so it sorts after everything already in the group.
                        // With no known maximum the current time is used. A proper 13-digit time
                        // is kept and becomes the new lastCreateTime, even if it is lower.
                        if (String.valueOf(msg.getCreate_time()).length() != 13 && lastCreateTime != 0) {
                            lastCreateTime = lastCreateTime + 1;
                            msg.setCreate_time(lastCreateTime);
                            msg.setUpdate_time(lastCreateTime);
                        } else if (String.valueOf(msg.getCreate_time()).length() != 13 && lastCreateTime == 0) {
                            lastCreateTime = System.currentTimeMillis();
                            msg.setCreate_time(lastCreateTime);
                            msg.setUpdate_time(lastCreateTime);
                        } else {
                            lastCreateTime = msg.getCreate_time();
                        }
                        // c and msg are the same object, so these values include the adjusted
                        // create and update times.
                        ContentValues values = c.fillContentValues(null, null);
                        updateCount = database.update(getTableName(), values, "_id=?", new String[]{
                            messageId
                        });
                    }

                    if (updateCount > 0) {
                        updateMessageStatus(messageId, msg);
                        notifyDataChanged();
                    }
                    return false;
                }
            };
            task.setPriority(-3);
            runOnDbThread(task);
        }
    }

    /**
     * Scans the group's unread rows and returns 1 as soon as one has a content item of type 23
     * whose parsed IdList contains the current user id. Otherwise it returns 0. A parse or read
     * error is printed and ends the scan with the flag found so far.
     */
    private int hasAtMe(String communityId) {
        int atFlag = 0;
        // The cookie user id is compared as a long, because IdList.ids is searched with this
        // numeric value.
        long userId = ConvertUtil.stringToLong(LoochaCookie.getLoochaUserId());
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), null, "_owner_id =? AND _unread =? ", new String[]{
            communityId, String.valueOf(1)
        }, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        CacheGroupMsg cacheGroupMsg = new CacheGroupMsg();
                        cacheGroupMsg.fromCursor(cursor);
                        MContent mContent = cacheGroupMsg.getMContents().getMContentByType(23);
                        if (mContent != null) {
                            IdList idList = (IdList) new IdList().parseObjectData(mContent.getObject_data());
                            if (idList != null && idList.ids != null && idList.ids.contains(userId)) {
                                atFlag = 1;
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return atFlag;
    }


    @Override
    public void onThrottled(int onlyCache) {
        synchronized (this) {
        }
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public String getTableName() {
        return "_group_msg";
    }

    /**
     * Casts without checking and only raises a notification; nothing is stored here.
     */
    @Override
    public void handleObject(Object ob) {
        notifyNewMessage((SpaceMessage) ob);
    }

    /**
     * A notification is shown only when the publisher is known and is someone other than the
     * current user.
     */
    public void notifyNewMessage(SpaceMessage message) {
        if (message != null && message.content != null && message.content.publisher != null && !message.content.publisher.equals(LoochaCookie.getLoochaUserId())) {
            NotifyManager.getInstance().showNotification(NotifyManager.INotification.ID_BASE_5);
        }
    }

    /**
     * A pending upload paired with this message means it is the server echo of a message sent from
     * this device. That local row is updated in place instead of adding a duplicate. Otherwise
     * messages from other users are marked unread before the delayed save, so insertSpaceMessage
     * sees unread 1 for them.
     */
    public void saveSpaceMessage(SpaceMessage message, int onlyCache) {
        String savedId = MessageUploadCacheManager.getInstance().findPairedMessageId(message);
        if (TextUtils.isEmpty(savedId)) {
            if (message != null && message.content != null && message.content.publisher != null && !message.content.publisher.equals(LoochaCookie.getLoochaUserId())) {
                message.unread = 1;
            }

            super.saveEntityDelayed(message, onlyCache);
        } else {
            updateMessage(savedId, message);
        }
    }

    /**
     * After the base delete, playback is stopped and a voice download is cancelled when either
     * refers to this message id. This keeps audio from outliving its deleted row.
     */
    public void removeSpaceMessage(SpaceMessage message, SQLiteDatabase database) throws Exception {
        SpaceMessage removeSpaceMsg = message;
        super.deleteEntityFromDb(removeSpaceMsg, database);
        if (TextUtils.equals(MusicService.getInstance().getMessageId(), removeSpaceMsg.getId())) {
            MusicService.getInstance().stop();
        }
        if (TextUtils.equals(VoicePlayer.getInstance().getDownloadingId(), removeSpaceMsg.getId())) {
            VoicePlayer.getInstance().cancel();
        }
    }

    /**
     * The argument is used as the owner id of the group rows. All its rows are marked read and its
     * type 6 chat count unread is cleared. Newer messages are then requested from the server
     * inside the same database task, so a network exception there ends the task before
     * notifyDataChanged. It runs at priority -1, unlike the -3 used by the cache writes.
     */
    @Override
    public void markAsRead(final String userId) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_unread", 0);
                database.update(getTableName(), values, "_owner_id=?", new String[]{
                    userId
                });
                ProcessorFactory.getProcessor(ChatCountProcessor.class).clearUnread(userId, 6, database);
                ProcessorFactory.getProcessor(CommunityProcessor.class).fetchNewerMessages(userId);
                notifyDataChanged();
                return false;
            }

            @Override
            public String getUserId() {
                return LoochaCookie.getLoochaUserId();
            }
        };
        task.setPriority(-1);
        runOnDbThread(task);
    }

    /**
     * Updates the chat entry for the message's owner, keyed by the local message id. It records
     * the status and, when known, the server id as _original_id, so the chat list can follow a
     * local message once it is confirmed.
     */
    void updateMessageStatus(String messageId, CacheGroupMsg message) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(message.getMessage_id()))
            values.put("_original_id", message.getMessage_id());
        values.put("_status", message.getStatus());
        ProcessorFactory.getProcessor(ChatCountProcessor.class)
            .updateChatMessage(message.getOwner_id(), 6, messageId, values);
    }

    /**
     * Messages of type 2002 or 2004 are parsed and returned but never saved; every other type is
     * saved through saveEntity. A parse or save exception is printed, and whatever was parsed,
     * possibly null, is still returned.
     */
    public SpaceMessage parseSpaceMessage(String json) {
        SpaceMessage spaceMessage = null;
        try {
            spaceMessage = JsonUtil.getObject(json, getEntityClass());
            if (spaceMessage == null)
                return null;
            LogUtil2.info("groupMsg =======> ", json);
            int messageType = ConvertUtil.stringToInt(spaceMessage.message_type);
            if (messageType == 2002 || messageType == 2004)
                return spaceMessage;
            saveEntity(spaceMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spaceMessage;
    }

    @Override
    public Object getEntity(String source) {
        return parseSpaceMessage(source);
    }

    /**
     * Inserts each message in list order through insertSpaceMessage; a null or empty list does
     * nothing.
     */
    @Override
    public void saveEntities(List list, SQLiteDatabase database) throws Exception {
        if (list != null && !list.isEmpty()) {
            LogUtil2.log("alder", "server entity size is ", list.size());
            for (int i = 0; i < list.size(); i++) {
                insertSpaceMessage((SpaceMessage) list.get(i), database);
            }
        }
    }

    /**
     * fillGroupInfo must run before the insert so that the row and the chat title and avatar carry
     * the group's current name and logo. Own messages, or ones not marked unread, update the chat
     * entry only when the extra content type is 48. Unread messages from others queue a
     * notification, enable notice type 4 and refresh the at-me flag for the group.
     */
    public void insertSpaceMessage(SpaceMessage spaceMessage, SQLiteDatabase database) throws Exception {
        CacheGroupMsg cacheGroupMsg = new CacheGroupMsg();
        ContentValues newValues = cacheGroupMsg.fillContentValues(null, spaceMessage);
        fillGroupInfo(cacheGroupMsg, newValues, database);
        DatabaseManager.insertOrReplace(database, getTableName(), newValues);
        if (cacheGroupMsg.getPublisher().publisher_id.equals(LoochaCookie.getLoochaUserId()) || cacheGroupMsg.getUnread() != 1) {
            PMContent pmContent = cacheGroupMsg.getCache_content().message_content;
            if (pmContent.getExtra_mcontent_type() == 48) {
                ContentValues cacheCountValues = new ContentValues();
                int atFlag = hasAtMe(cacheGroupMsg.getOwner_id());
                cacheCountValues.put("_at_flag", atFlag);
                cacheCountValues.put("_title", cacheGroupMsg.groupName);//群组名称
                cacheCountValues.put("_avatar", cacheGroupMsg.logo);//群组头像
                ProcessorFactory.getProcessor(ChatCountProcessor.class).updateChat(cacheGroupMsg.getOwner_id(), 6, cacheCountValues, database);
            }
        } else {
            NotifyManager.getInstance().addNotification(cacheGroupMsg);
            MessageNoticeManager.getInstance().enableType(4);
            ContentValues cacheCountValues = new ContentValues();
            cacheCountValues.put("_at_flag", hasAtMe(cacheGroupMsg.getOwner_id()));
            ProcessorFactory.getProcessor(ChatCountProcessor.class).updateChat(cacheGroupMsg.getOwner_id(), 6, cacheCountValues, database);
        }
    }

    /**
     * Same parsing and saving as getEntity, returned as a ServerEntity.
     */
    @Override
    public ServerEntity loadEntity(String json) {
        return parseSpaceMessage(json);
    }
}
