/*
 * Turns bonus items and official news into locally stored messages, and merges the stored ones
 * back into message lists. processBonusItem, also reached through getEntity, loads a
 * BonusItemUsers entity from the base class and, depending on its type, saves it as a group, chat
 * room or circle message; only group bonuses also get a row in the _bonus_msg table.
 * fetchOfficialNews, started by syncOfficialNews, pages news from the server, stores each new item
 * in _bonus_msg with type -1 and hands it to PersonalMessageProcessor. loadSpaceMessages and
 * loadPersonalMessages read type 2 and type -1 rows back and append them to lists the caller has
 * already loaded, and deleteBonusMessages removes type -1 rows. Writes go through queued
 * DatabaseTask jobs, so they may run after the calling method returns.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.cachebean.CacheGroupMsg;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.cache.CircleMessage;
import com.teltano.loochadroid.circle.processor.CircleChatMessage;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.database.BackgroundExecutor.DatabaseTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.BonusItemUsers;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.PMessages;
import com.teltano.loochadroid.model.server.PersonalMessage;
import com.teltano.loochadroid.model.server.ServerResponseNews;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.SecretaryContent;
import com.teltano.loochadroid.provider.processor.AdminProcessor;
import com.teltano.loochadroid.provider.processor.BaseSyncProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.SettingUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BonusMessageProcessor extends BaseSyncProcessor implements AdminProcessor {

    /**
     * Builds the row on the calling thread and queues only the write. replace keys on _id, so a
     * second call with the same id overwrites the earlier row instead of adding one. The content
     * list is stored as a serialized blob, which the load methods read back as MContents.
     */
    private void cacheBonusMessage(String bonusId, int type, String owner, long time, List<MContent> content) {
        final ContentValues values = new ContentValues();
        values.put("_id", bonusId);
        values.put("_type", type);
        values.put("_owner_id", owner);
        values.put("_time", time);
        values.put("_mcontents_buf", BlobDeserializer.serialize(content));
        DatabaseTask op = new DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                DatabaseManager.getInstance().getWritableDatabase().replace("_bonus_msg", null, values);
                return false;
            }
        };
        op.setPriority(0);
        DatabaseManager.enqueue(op);

    }

    /**
     * Loads the entity through the base class's getEntity rather than this class's override, which
     * would call back into this method. The single MContent of type 64 carries the whole entity
     * and is shared by every branch. Types other than 2, 3 and 5 store nothing and just return the
     * entity.
     */
    public BonusItemUsers processBonusItem(final String _bonusId) {
        BonusItemUsers bonusItemUser = (BonusItemUsers) super.getEntity(_bonusId);
        MContent mContent = new MContent();
        mContent.setType(String.valueOf(64));
        mContent.setObject_data(bonusItemUser);
        List<MContent> content = new ArrayList();
        content.add(mContent);

        // A fresh random id is made on every call, so processing the same bonus twice stores two
        // separate group or chat room messages.
        String messageId = UUID.randomUUID().toString();
        String groupId = bonusItemUser.groupId;
        long time = SntpTimeService.getInstance().currentTime();
        int messageType = ConvertUtil.stringToInt(bonusItemUser.type);
        // This is the only branch that also writes to _bonus_msg. loadSpaceMessages later reads
        // these rows back using the group id as the owner.
        if (messageType == 2) {
            CacheGroupMsg cacheGroupMsg = new CacheGroupMsg();
            cacheGroupMsg.setMessage_id(messageId);
            cacheGroupMsg.setOwner_id(groupId);
            cacheGroupMsg.setStatus(0);
            cacheGroupMsg.setCreate_time(time);
            cacheGroupMsg.getMessage_content().parserElement(content);
            ProcessorFactory.getProcessor(CommunityProcessor.class).saveToCache(cacheGroupMsg);
            cacheBonusMessage(messageId, messageType, groupId, time, content);
        } else if (messageType == 3) {
            CacheChatRoomMessage cacheChatRoomMessage = new CacheChatRoomMessage();
            cacheChatRoomMessage.id = messageId;
            // Chat room owners are numeric, so the group id string is parsed to a long here.
            cacheChatRoomMessage.setOwnerId(ConvertUtil.stringToLong(groupId));
            cacheChatRoomMessage.status = 0;
            cacheChatRoomMessage.time = time;
            cacheChatRoomMessage.message_content.parserElement(content);
            ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class).saveToCache(cacheChatRoomMessage);
        } else if(messageType == 5) {
            CircleMembersRequest action = new CircleMembersRequest();
            CircleMessage newMessage = new CircleMessage();
            action.messageId = messageId;
            action.userId = String.valueOf(bonusItemUser.userId);
            action.userName = bonusItemUser.userName;
            newMessage.id = bonusItemUser.bonusId;
            newMessage.type = -1L;
            action.communityId = bonusItemUser.groupId;
            action.setTime(time);
            Context context = AppContext.getInstance();
            String userName = null;
            String otherName = null;
            // Names are chosen from the current user's point of view. If the sender is the current
            // user, the sender shows as str_you, and if the receiver is also the current user, the
            // receiver shows as str_self. If only the receiver is the current user, the receiver
            // shows as str_you. Any name still null falls back to the CacheUser display name
            // below.
            if(String.valueOf(bonusItemUser.userId).equals(LoochaCookie.getLoochaUserId())) {
                userName = context.getString(R.string.str_you);
                if(String.valueOf(bonusItemUser.otherId).equals(LoochaCookie.getLoochaUserId())) {
                    otherName = context.getString(R.string.str_self);
                }
            } else if(String.valueOf(bonusItemUser.otherId).equals(LoochaCookie.getLoochaUserId())) {
                otherName = context.getString(R.string.str_you);
            }
            if(userName == null) {
                userName = new CacheUser(String.valueOf(bonusItemUser.userId),bonusItemUser.userName,null).getDisplayName();
            }
            if(otherName == null) {
                otherName = new CacheUser(String.valueOf(bonusItemUser.otherId),bonusItemUser.otherName,null).getDisplayName();
            }
            newMessage.m = context.getString(R.string.string_pms_conversation_bonus_msg,userName,otherName);
            // src packs five fields joined by '#', in this order: bonus id, sender id, sender
            // name, receiver id, receiver name.
            newMessage.src = bonusItemUser.bonusId + "#" + bonusItemUser.userId +  "#" + bonusItemUser.userName +
                    "#" + bonusItemUser.otherId+ "#" + bonusItemUser.otherName;
            action.circleMessage = newMessage;
            ProcessorFactory.getProcessor(CircleChatMessage.class).saveCircleMessage(action);
        }
        return bonusItemUser;
    }

    @Override
    public void syncOfficialNews() {
        // Fetches only when the user is logged in and the update time in the settings is newer
        // than the cursor saved under official_news. A missing cursor reads as 0, so the first
        // check fetches whenever the update time is positive.
        if (LoochaCookie.isLoginPass() && SettingUtil.getInstance().settings.officialUpdateTime > SettingUtil.getLong("official_news", 0L)) {
            LoochaExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread. Any exception, network failures included, is
                    // only printed; when the request itself fails the cursor is unchanged, so the
                    // next call tries again.
                    try {
                        fetchOfficialNews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void loadSpaceMessages(String userId, Myspace data) {
        // Adds stored group bonus messages to the caller's list in place. The window starts at the
        // oldest message time in the list, capped at now: with messages at 100 and 250, rows with
        // _time above 100 are added. Added rows go at the end without sorting, and an empty list
        // adds nothing.
        List<SpaceMessage> list = data.getList();
        if (!list.isEmpty()) {
            long minTime = SntpTimeService.getInstance().currentTime();
            for (SpaceMessage message : list) {
                minTime = Math.min(minTime, ConvertUtil.stringToLong(message.content.time));
            }
            // Matches type 2 rows owned by userId, which has to equal the group id that
            // processBonusItem stored as the owner.
            Cursor c = DatabaseManager.getInstance().getReadableDatabase().query("_bonus_msg", null, "_type=? AND _owner_id=? AND _time>?", new String[]{String.valueOf(2), userId, String.valueOf(minTime)}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // A row that fails to read or deserialize is skipped, and the remaining
                        // rows still load.
                        try {
                            String id = c.getString(c.getColumnIndex("_id"));
                            long time = c.getLong(c.getColumnIndex("_time"));
                            MContents cache = BlobDeserializer.deserialize(c.getBlob(c.getColumnIndex("_mcontents_buf")), MContents.class);
                            SpaceMessage spaceMessage = new SpaceMessage();
                            spaceMessage.setId(id);
                            spaceMessage.owner = userId;
                            Content content = new Content();
                            content.content = cache.contentList;
                            content.time = String.valueOf(time);
                            spaceMessage.content = content;
                            list.add(spaceMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
    }

    @Override
    public void loadPersonalMessages(String id, PMessages data) {
        // Adds stored official news (type -1 rows) to the personal message list in place. It uses
        // the same oldest-time window as loadSpaceMessages, unless data.getAll() is the string
        // "true"; in that case every type -1 row is added whatever its time. Nothing is added when
        // the list starts empty, even in the all case.
        List<PersonalMessage> list = data.messages;
        if (!list.isEmpty()) {
            long minTime = SntpTimeService.getInstance().currentTime();
            for (PersonalMessage message : list) {
                minTime = Math.min(minTime, ConvertUtil.stringToLong(message.time));
            }
            String selection = "_type=? AND _time>?";
            String[] args = new String[]{String.valueOf(-1), String.valueOf(minTime)};
            if (TextUtils.equals(data.getAll(), String.valueOf(true))) {
                selection = "_type=?";
                args = new String[]{String.valueOf(-1)};
            }
            Cursor c = DatabaseManager.getInstance().getReadableDatabase().query("_bonus_msg", null, selection, args, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        try {
                            String user = c.getString(c.getColumnIndex("_owner_id"));
                            long time = c.getLong(c.getColumnIndex("_time"));
                            MContents cache = BlobDeserializer.deserialize(c.getBlob(c.getColumnIndex("_mcontents_buf")), MContents.class);
                            PersonalMessage message = new PersonalMessage();
                            // message holds the row's owner, which is the random UUID
                            // fetchOfficialNews gave the item, and other is the id passed in.
                            // These rows come back marked read, unlike the unread copies that
                            // fetchOfficialNews pushes.
                            message.message = user;
                            message.content = cache.contentList;
                            message.message_type = String.valueOf(0);
                            message.delete = String.valueOf(false);
                            message.setDir(false);
                            message.read = String.valueOf(true);
                            message.enterprise_id = "1";
                            message.other = id;
                            message.time = String.valueOf(time);
                            message.status = 0;
                            list.add(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
    }

    @Override
    protected Class<BonusItemUsers> getEntityClass() {
        return BonusItemUsers.class;
    }

    @Override
    public void deleteBonusMessages(String id) {
        // Queues removal of type -1 rows owned by id. fetchOfficialNews gives each news row a
        // random owner, so id must be that UUID, which is the message field of the matching
        // PersonalMessage.
        final String userId = id;
        DatabaseTask databaseTask = new DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
                sqLiteDatabase.delete("_bonus_msg", "_type=? AND _owner_id=?", new String[]{String.valueOf(-1), userId});
                return false;
            }
        };
        databaseTask.setPriority(0);
        DatabaseManager.enqueue(databaseTask);
    }

    /**
     * Asks the server for up to 100 news items after the saved cursor. Returns true whenever no
     * exception is thrown, whether or not anything arrived. The cursor moves to the response's
     * after value as soon as the response has items, before the queued write runs.
     */
    public boolean fetchOfficialNews() throws ConnectException, HttpException, HttpRequestStatusException {
        String time = String.valueOf(SettingUtil.getLong("official_news", 0L));
        Map<String, String> params = new HashMap();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseNews serverResponse = NewBaseProcessor.queryFromCloud(params, ApiUrls.QUERY_OFFICIAL_NEWS, time, null, 100, ServerResponseNews.class);
        // An empty or incomplete response leaves both the cursor and the database untouched.
        if (serverResponse != null && serverResponse.listSecretaryContent != null && serverResponse.listSecretaryContent.secretaryContent != null && !serverResponse.listSecretaryContent.secretaryContent.isEmpty()) {
            SettingUtil.putLong("official_news", ConvertUtil.stringToLong(serverResponse.listSecretaryContent.getAfter()));
            final List<SecretaryContent> secretaryContents = serverResponse.listSecretaryContent.secretaryContent;
            DatabaseTask databaseTask = new DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
                    final List<PersonalMessage> pushMessages = new ArrayList<PersonalMessage>();
                    try {
                        // All inserts share one transaction. If any step throws, endTransaction
                        // runs without setTransactionSuccessful, which rolls back the whole batch,
                        // and insertMessages is never reached.
                        sqLiteDatabase.beginTransaction();
                        for (SecretaryContent content : secretaryContents) {
                            // Each item gets its own random owner id, which also becomes the
                            // message field of its PersonalMessage.
                            String owner_id = UUID.randomUUID().toString();
                            String id = String.valueOf(content.id);
                            // skip news that is already stored
                            Cursor c = sqLiteDatabase.query("_bonus_msg", null, "_id=?", new String[]{id}, null, null, null);
                            if (c != null) {
                                // The finally block closes the cursor even when continue skips an
                                // item already stored under the same id. An id repeated within one
                                // batch is skipped too, because the earlier insert is visible
                                // inside the same transaction.
                                try {
                                    if (c.getCount() > 0) {
                                        continue;
                                    }
                                } finally {
                                    c.close();
                                }
                            }
                            ContentValues values = new ContentValues();
                            values.put("_id", id);
                            values.put("_type", -1);
                            values.put("_owner_id", owner_id);
                            values.put("_time", Long.valueOf(content.time));
                            values.put("_mcontents_buf", BlobDeserializer.serialize(content.contents));
                            // replace behaves as a plain insert here, because existing ids were
                            // skipped above.
                            sqLiteDatabase.replace("_bonus_msg", null, values);
                            PersonalMessage message = new PersonalMessage();
                            message.message = owner_id;
                            message.content = content.contents;
                            message.message_type = String.valueOf(0);
                            message.delete = String.valueOf(false);
                            message.setDir(false);
                            // Pushed as unread, attributed to the admin user, and stamped with the
                            // item's own time.
                            message.read = String.valueOf(false);
                            message.enterprise_id = "1";
                            message.other = LoochaCookie.getAdminUserId();
                            message.time = String.valueOf(content.time);
                            message.status = 0;
                            pushMessages.add(message);
                        }
                        sqLiteDatabase.setTransactionSuccessful();
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                    // Runs only after the transaction commits and covers only items newly inserted
                    // in this batch, so an id that was already stored is never pushed again.
                    ProcessorFactory.getProcessor(PersonalMessageProcessor.class).insertMessages(pushMessages);
                    return false;
                }
            };
            databaseTask.setPriority(0);
            DatabaseManager.enqueue(databaseTask);
        }
        return true;
    }

    @Override
    public Object getEntity(String bonusId) {
        return processBonusItem(bonusId);
    }
}
