/*
 * Keeps a local cache of space messages in step with the cloud service. Each method either posts
 * to or queries the server through the inherited postToCloud and queryFromCloud helpers, or writes
 * rows to the inherited table, either on a database task or on a given SQLiteDatabase. Server
 * replies are turned into cache elements or passed to handleSpaceMessage. Writes for some message
 * kinds are routed to other processors taken from ProcessorFactory. Changes are announced with
 * notifyChange, with notifyDataChanged on those processors, or with a count-changed broadcast. One
 * PairCache holds the after and before paging cursors for group announcements and for activity
 * photos, each keyed per request.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.cachebean.CacheSpaceGift;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceGiftApi;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.SignatureService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseProps;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends CacheRegistry, whose table name, server helpers and default save, delete and count logic
 * several overrides call through to. Implements ShareService, which is also the class key used
 * when queuing or caching collections.
 */
public class SpaceMessageRepository extends CacheRegistry implements ShareService {
    /**
     * Paging cursors keyed by request string, with first holding an after value and second a
     * before value. It stays null until the first loadGroupMessages or loadActivityPhotos call,
     * and both share it under different key prefixes.
     */
    private PairCache cache;

    /**
     * Broadcasts only when at least one count is non-empty, so the other extra may be null. The
     * code extra is always 1. incrementCount and decrementCount put marker strings into
     * comment_count instead of a number.
     */
    private void broadcastCounts(String messageId, String praise_count, String comment_count) {
        if (!TextUtils.isEmpty(praise_count) || !TextUtils.isEmpty(comment_count)) {
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.ACTION_MESSAGE_COUNT_CHANGED);
            intent.putExtra("message_id", messageId);
            intent.putExtra("code", 1);
            intent.putExtra("praise_count", praise_count);
            intent.putExtra("comment_count", comment_count);
            AppContext.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public int deleteMessageData(String messageId, SQLiteDatabase db) throws Exception {
        ProcessorFactory.get(CampusGuideProcessor.class).deleteById(messageId, db);
        Class[] types = new Class[]{SpaceListRequest.class,
                AreaListRequest.class};
        for (Class item : types) {
            NewBaseProcessor temp = (NewBaseProcessor) ProcessorFactory.get(item);
            int result = temp.deleteById(messageId, db);
            if (result > 0) {
                temp.notifyDataChanged();
            }
        }
        return super.deleteMessageData(messageId, db);
    }

    @Override
    public CacheDigMessage fetchDigMessage(String messageId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("message_id", messageId);

        ArrayList<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("limit");
        entity.setContenBody(String.valueOf(2));
        params.add(entity);
        ServerResponseProps response = postToCloud(map, UrlConstant.DIG_MESSAGE, null, params, ServerResponseProps.class);
        if (response != null && response.creditMessage != null) {
            CacheDigMessage cacheDigMessage = new CacheDigMessage(response.creditMessage);
            queueQuery(response.creditMessage, ShareService.class);
            ProcessorFactory.get(RecommendStudentProcessor.class).updateCreditInfo(response.creditMessage.all_credit, null, null);
            return cacheDigMessage;
        }
        return null;
    }

    @Override
    public CacheSpaceMessage sendSpaceMessage(CacheSpaceMessage message, List<MContent> content) throws HttpRequestStatusException, HttpException, ConnectException {
        message.getMessage_content().parserElement(content);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        // A circle's announcement goes to its circle, which its editor is given as the upload's activity.
        map.put("group_id", message.isCircleMsgBanner() && message.uploadInfo != null ? message.uploadInfo.activityId : message.getOwner_id());
        map.put("enterprise_id", "1");
        SpaceMessage spaceMessage = toSpaceMessage(message);
        // Replaces the content list that toSpaceMessage copied from the element with the caller's
        // MContent list.
        spaceMessage.content.content = content;
        ServerResponseSpace response = postToCloud(map, UrlConstant.SEND_GROUP_MESSAGE, spaceMessage, null, ServerResponseSpace.class);
        if (response == null) return null;
        if (response.spacemessage != null) {
            CacheSpaceMessage result = new CacheSpaceMessage();
            result.parserElement(response.spacemessage);
            return result;
        }
        return null;
    }

    /**
     * Builds the wire form of a cached message. The id is set from uploadInfo.msgId only when
     * uploadInfo exists, and is otherwise left unset. Space and message types are sent as decimal
     * strings of the element's values.
     */
    protected SpaceMessage toSpaceMessage(CacheSpaceMessage message) {
        Content content = new Content();
        content.content = message.getMessage_content().getContents();
        SpaceMessage spaceMessage = new SpaceMessage();
        if (message.uploadInfo != null) {
            spaceMessage.setId(message.uploadInfo.msgId);
        }
        spaceMessage.space_type = String.valueOf(message.getSpace_type());
        spaceMessage.message_type = String.valueOf(message.getMessage_type());
        spaceMessage.owner = message.getOwner_id();
        spaceMessage.content = content;
        return spaceMessage;
    }

    @Override
    public SpaceMessage loadSpaceMessage(String messageId, String containerId, boolean save) throws HttpRequestStatusException, HttpException, ConnectException {
        SpaceMessage result;
        try {
            result = querySpaceMessage(messageId, containerId);
            if (save && result != null) {
                handleSpaceMessage(result);
            }
        } catch (HttpRequestStatusException e) {
            if (save && TextUtils.equals(e.getStatusCode(), String.valueOf(19))) {
                try {
                    deleteMessageData(containerId, DatabaseManager.getInstance().getWritableDatabase());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            throw e;
        }
        return result;
    }

    @Override
    public void saveElement(final CacheElement uploadElement) {
        if (uploadElement == null) return;
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                final ContentValues contentValues = uploadElement.fillContentValues(null, null);
                DatabaseManager.insertOrUpdate(db, getTableName(), contentValues);
                //保存内部对象
                if (uploadElement instanceof CacheSpaceMessage) {
                    ProcessorFactory.get(AreaListRequest.class).saveSpaceMessage((CacheSpaceMessage) uploadElement, db);
                }
                notifyChange();
                return false;
            }
        });
    }

    @Override
    public void updateElement(final CacheElement uploadElement, final String uniqueId) {
        if (uploadElement == null || TextUtils.isEmpty(uniqueId)) return;
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                final ContentValues contentValues = uploadElement.fillContentValues(null, null);
                int count = db.update(getTableName(), contentValues, "_id=?", new String[]{uniqueId});
                //更新内部对象
                if (uploadElement instanceof CacheSpaceMessage) {
                    ProcessorFactory.get(AreaListRequest.class).updateSpaceMessage((CacheSpaceMessage) uploadElement, uniqueId, db);
                }
                if (count > 0) {
                    notifyChange();
                }
                return false;
            }
        });
    }

    @Override
    public void saveEntityToDb(SpaceMessage entity, SQLiteDatabase db) throws Exception {
        // Goes through the overriding saveByType, so funny tests, photos, signatures and gifts
        // reach their own processors.
        saveByType(entity, db);
    }

    @Override
    public void handleSpaceMessage(SpaceMessage message) {
        super.handleSpaceMessage(message);
        if (!TextUtils.isEmpty(message.getId()) && message.realtimeInfo != null) {
            broadcastCounts(message.getId(), message.realtimeInfo.commendation_count, message.realtimeInfo.comment_count);
        }
    }

    @Override
    public void saveSpaceMessage(SpaceMessage message, SQLiteDatabase db) throws Exception {
        // Calls the inherited saveByType directly, so the per-kind routing this class adds is
        // skipped here, unlike saveEntityToDb and saveSpaceMessageBase.
        super.saveByType(message, db);
    }

    @Override
    public void saveSpaceMessageBase(SpaceMessageBase message, SQLiteDatabase db) throws Exception {
        // A SpaceMessageBase that is not a SpaceMessage fails this cast with ClassCastException.
        saveByType((SpaceMessage) message, db);
    }

    @Override
    public void updateRealtimeInfo(SpaceRealtimeInfo info, String messageId, SQLiteDatabase db) {
        if (info != null) {
            CacheRealtimeInfo cacheRealtimeInfo = new CacheRealtimeInfo();
            ContentValues contentValues = cacheRealtimeInfo.fillContentValues(null, info);
            db.update(getTableName(), contentValues, "_id=?", new String[]{messageId});
        }
    }

    @Override
    public void voteCompete(String competeId, String voteUserId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("compete_id", competeId);
        map.put("vote_user_id", voteUserId);

        postToCloud(map, UrlConstant.COMPETE_VOTE);
        // Reached only if the post returned without throwing. The partial message carries nothing
        // but the compete id and the vote entry.
        SpaceMessage message = new SpaceMessage();
        message.setId(competeId);
        Map messageInfo = new HashMap();
        // Key 3 carries the voter id; handleSpaceMessage merges this partial message into the cached
        // compete.
        messageInfo.put(3, voteUserId);
        message.messageInfo = messageInfo;
        handleSpaceMessage(message);
    }

    @Override
    public void betCompete(String competeId, String betUserId, String betScore) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("compete_id", competeId);
        map.put("bet_user_id", betUserId);
        ArrayList<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("bet_score");
        entity.setContenBody(betScore);
        params.add(entity);
        ServerResponseSpace response = postToCloud(map, UrlConstant.COMPETE_BET, null, params, ServerResponseSpace.class);
        if (response != null && response.response != null) {
            SpaceMessage message = new SpaceMessage();
            message.setId(competeId);
            Map messageInfo = new HashMap();
            messageInfo.put(2, response.response);
            messageInfo.put(4, betUserId);
            messageInfo.put(5, betScore);
            message.messageInfo = messageInfo;
            handleSpaceMessage(message);
        }
    }

    @Override
    public <F extends QueryCollection<SpaceMessage>> void cacheCollection(F uploadCollection) {
        super.cacheQueryCollection(uploadCollection, ShareService.class);
    }

    @Override
    public void handleEntity(ServerEntity uploadEntity) {
        handleSpaceMessage((SpaceMessage) uploadEntity);
    }

    @Override
    public List<CacheSpaceMessage> loadGroupMessages(String flag, String groupId) throws HttpRequestStatusException, HttpException, ConnectException {
        List<CacheSpaceMessage> messages = new ArrayList<CacheSpaceMessage>();
        int intFlag = ConvertUtil.stringToInt(flag);
        String hashKey = "_space_group_announce_" + groupId;
        if (cache == null) {
            cache = new PairCache();
        }
        Pair<String, String> marks = cache.getPair(hashKey);
        String after = null, before = null;
        // Example: the first call for a group finds no marks and sends after="1". If the reply's
        // before is "b1", the key then holds (null, "b1"). A flag 1 call then sends before="b1". A
        // flag 0 call finds first null and sends after="1" again. If a reply's before is null, a
        // later flag 1 call returns an empty list without a request.
        if (marks != null) {
            if (intFlag == 0) {
                after = marks.first;
            } else {
                before = marks.second;
                if (before == null) {
                    return messages;
                }
            }
        }
        // With no cursor at all, after defaults to "1". A first call for a group therefore always
        // sends after="1".
        if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
            after = "1";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("group_id", groupId);
        map.put("enterprise_id", "1");
        map.put("message_type", String.valueOf(2002));
        // Exactly one of after and before is non-empty by this point. The page size is the
        // inherited mobileQueryLimit. A null reply or a null myspace leaves the cursor unchanged,
        // so the same request repeats next time.
        ServerResponseSpace response = queryFromCloud(map, UrlConstant.GROUP_ANNOUNCEMENTS, after, before, mobileQueryLimit, ServerResponseSpace.class);
        if (response != null && response.myspace != null) {
            for (SpaceMessage message : response.myspace.getList()) {
                CacheSpaceMessage cacheMessage = new CacheSpaceMessage();
                cacheMessage.parserElement(message);
                messages.add(cacheMessage);
            }
            // The first value is stored as null, so a later flag 0 call falls back to after="1"
            // and starts from the top again. The server's before value becomes the cursor for flag
            // != 0 calls.
            cache.putPair(hashKey, null, response.myspace.getBefore());
        }
        return messages;
    }

    @Override
    public List<CacheSpaceMessage> loadActivityPhotos(String flag, String activityId, String otherUserId) throws HttpRequestStatusException, HttpException, ConnectException {
        List<CacheSpaceMessage> messages = new ArrayList<CacheSpaceMessage>();
        String hashKey = "queryActivityPhotosFromServer" + "_" + 0 + "_" + activityId
                + "_" + otherUserId;
        if (cache == null) {
            cache = new PairCache();
        }
        Pair<String, String> marks = cache.getPair(hashKey);
        String after = null, before = null;
        if (marks != null) {
            // Flag is compared as the string "0" here, so a null flag takes the "before" branch.
            if ("0".equals(flag)) {
                after = marks.first;
            } else {
                before = marks.second;
                if (before == null) {
                    return messages;
                }
            }
        }
        if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
            after = "1";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("other_user_id", otherUserId);
        map.put("activity_id", activityId);
        ArrayList<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("flag");
        entity.setContenBody(String.valueOf(0));
        params.add(entity);
        entity = new ParamSendEntity();
        entity.setParaName("limit");
        entity.setContenBody(String.valueOf(500));
        params.add(entity);
        // The cursor values are sent both as explicit parameters here and as the after and before
        // arguments to queryFromCloud.
        if (!StringUtil.isEmpty(before)) {
            entity = new ParamSendEntity();
            entity.setParaName("before");
            entity.setContenBody(before);
            params.add(entity);
        }
        if (!StringUtil.isEmpty(after)) {
            entity = new ParamSendEntity();
            entity.setParaName("after");
            entity.setContenBody(after);
            params.add(entity);
        }
        ServerResponseSpace response = queryFromCloud(map, ApiUrls.ACTIVITY_PHOTOS,
                after, before, 500, ServerResponseSpace.class);
        if (response != null && response.myspace != null && response.myspace.messages != null) {
            for (SpaceMessage message : response.myspace.messages) {
                CacheSpaceMessage cacheMessage = new CacheSpaceMessage(false);
                cacheMessage.parserElement(message);
                // Tags each parsed photo with the activity it was loaded for. uploadInfo must be
                // non-null after parsing, or this line throws.
                cacheMessage.uploadInfo.activityId = activityId;
                messages.add(cacheMessage);
            }
            // Stores the after and before values that were just sent, not values from the reply.
            // Example: the first call sends after="1" and stores ("1", null). A later flag "0"
            // call sends after="1" again, and any other flag returns an empty list without a
            // request.
            cache.putPair(hashKey, after, before);
        }
        return messages;
    }

    // Messages of a known kind are stored by that kind's own processor.
    @Override
    public void saveByType(final SpaceMessage spaceMessage, SQLiteDatabase db) throws Exception {
        // Kinds are tested in the order funny test, photo, signature, gift, so a type pair
        // matching more than one goes to the first. A matched kind is saved only by its processor,
        // which is then notified. Anything else falls back to the inherited saveByType, and no
        // processor is notified.
        int spaceType = ConvertUtil.stringToInt(spaceMessage.space_type);
        int messageType = ConvertUtil.stringToInt(spaceMessage.message_type);
        Class clazz;
        if (CacheFunnyTest.isCommonType(spaceType, messageType)) {
            clazz = FunnyTestService.class;
        } else if (CachePhoto.isCommonType(spaceType, messageType)) {
            clazz = PhotoListRequest.class;
        } else if (CacheSignature.isCommonType(spaceType, messageType)) {
            clazz = SignatureService.class;
        } else if (CacheSpaceGift.isCommonType(spaceType, messageType)) {
            clazz = SpaceGiftApi.class;
        } else {
            clazz = null;
            super.saveByType(spaceMessage, db);
        }
        if (clazz != null) {
            ((NewBaseProcessor) ProcessorFactory.get(clazz)).saveEntityToDb(spaceMessage, db);
            ((NewBaseProcessor) ProcessorFactory.get(clazz)).notifyDataChanged();
        }
    }

    @Override
    public void loadCompete(String messageId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("compete_id", messageId);
        ServerResponseSpace response = queryFromCloud(map, UrlConstant.COMPETE_INFO, null, ServerResponseSpace.class);
        if (response != null && response.competeInfo != null) {
            handleSpaceMessage((SpaceMessage) (ServerEntity) response.competeInfo);
        }
    }

    @Override
    public String queryMessageType(String messageId, String type) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("message_id", messageId);
        ArrayList<ParamEntity> entitys = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("type");
        entity.setContenBody(type);
        entitys.add(entity);
        ServerResponse response = queryFromCloud(map, UrlConstant.MESSAGE_TYPE, entitys, ServerResponse.class);
        if (null != response) {
            return response.response;
        }
        return null;
    }

    @Override
    public void loadCompeteMessage(String messageId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("message_id", messageId);
        ServerResponseSpace response = queryFromCloud(map, ApiUrls.COMPETE_MESSAGE, null, ServerResponseSpace.class);
        if (response != null && response.competeInfo != null) {
            handleSpaceMessage((SpaceMessage) (ServerEntity) response.competeInfo);
        }
    }

    @Override
    public void markCannotRush(final String messageId) {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                final Cursor cursor = db.query(getTableName(), null, "_id=?", new String[]{messageId}, null, null, null);
                CacheSpaceMessage element = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        element = new CacheSpaceMessage();
                        element.fromCursor(cursor);
                    }
                    cursor.close();
                }
                if (element != null) {
                    element.extraInfo.canotRush();
                    final ContentValues contentValues = element.fillContentValues(null, null);
                    int count = db.update(getTableName(), contentValues, "_id=?", new String[]{messageId});
                    if (count > 0) {
                        notifyChange();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void increaseShareCount(String messageId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        if (existsInCache(messageId)) {
            db.execSQL("UPDATE " + getTableName() + " SET " + "_share_count" + " = " +
                            "_share_count" + " + 1" + " WHERE " + "_id" + " =? ",
                    new Object[]{messageId});
        }
    }

    @Override
    public boolean incrementCount(String messageId) {
        boolean b = super.incrementCount(messageId);
        if (b) {
            broadcastCounts(messageId, null, "INC_COUNT");
        }
        return b;
    }

    @Override
    public boolean decrementCount(String messageId) {
        boolean handledByOther = ProcessorFactory.get(NewsService.class).decrementCommentCount(messageId) ||
                ProcessorFactory.get(PhotoListRequest.class).decreaseCommentCount(messageId) ||
                ProcessorFactory.get(SignatureService.class).decrementCount(messageId) ||
                ProcessorFactory.get(FunnyTestService.class).removeComment(messageId);
        if (!handledByOther) {
            boolean b = super.decrementCount(messageId);
            if (b) {
                broadcastCounts(messageId, null, "DESC_COUNT");
                return true;
            }
        } else {
            return true;
        }
        return false;
    }
}
