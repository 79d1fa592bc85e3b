/*
 * Turns each live-video service call into a request to the cloud API and returns one field of the
 * shared response type. Every request carries the signed-in user id. Paged lists keep a cursor and
 * an end-of-list flag under a string key: chat floors, online users, favourites and ads use this
 * processor's own PairCache, and the room list uses the CacheProcessor singleton. Publishing a
 * booked room and applying as an anchor first save a static PendingUpload and broadcast its kind.
 * A status "0" reply broadcasts the result and clears that record, while retrySend replays
 * whatever is still held. The chat cursor lives in a field between getChatFloor and
 * saveChatCursor, so those two must be called in that order for the same room.
 */
package com.teltano.loochadroid.live.mvp.room;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.ShareUsers;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.model.server.AnchorApplyInfo;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.model.server.AnchorSalary;
import com.teltano.loochadroid.live.model.server.CampusLiveResponse;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoChatFloor;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.model.server.VideoRoomObj;
import com.teltano.loochadroid.live.model.server.VideoRoomRealTimeUser;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.ComplainBean;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.service.ContentConverter;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most methods follow one pattern: build a user_id (and often room_id) map, add named
 * ParamSendEntity values, call queryFromCloud or postToCloud, then pick one field off the response
 * or return null when the response is null. VideoRoom rows are stored in the "_live_room" table.
 */
public class VideoRoomProcessor extends NewBaseProcessor<VideoRoom> implements LiveService {

    /**
     * Holds what is needed to replay a failed submission through retrySend. Type 2 is a room
     * booking filled by publishRoom, and type 1 is an anchor application filled by
     * submitAnchorApply. Only the fields of that kind are set; coverFile is shared by both.
     */
    class PendingUpload {
        int type;

        //用于上传直播封面
        CacheFile coverFile;
        /**
         * Video of a type-2 booking; retrySend passes it back to publishRoom as filePath.
         */
        CacheFile videoFile;
        /**
         * Live introduction text of a type-2 booking, resent as the type-12 text content.
         */
        String message;
        Long startTime; //预约直播时间

        //用于直播认证
        ArrayList<CacheFile> passportFiles;
        /**
         * Photo files of a type-1 application; together with passportFiles they must be non-null
         * for a replay, because submitAnchorApply loops over both lists.
         */
        ArrayList<CacheFile> beautyFiles;
    }

    public static boolean isUploading = false;
    /** The push service switch of the test screen (ActDemo); set before a live screen starts. */
    public static boolean useNewPushService = false;
    /**
     * Static, so it outlives any one processor instance. It is replaced at the start of
     * publishRoom with state 2 and at the start of submitAnchorApply. It is set to null only in
     * sendSubmitResult after a status "0" reply, so a failed or rejected request leaves it for
     * retrySend.
     */
    public static PendingUpload pendingUpload;
    /**
     * Per-instance store of (cursor, flag) pairs for chat floors, online users, favourites and
     * ads. Two processor instances therefore do not see each other's cursors; the room list uses
     * CacheProcessor instead.
     */
    PairCache cache = new PairCache();

    public VideoRoomProcessor() {
    }

    @Override
    public VideoChatFloor getChatFloor(String roomId, String version, String userId) throws HttpRequestStatusException, HttpException, ConnectException {
        // The cursor is read from the pair stored under "_room_chat_" + roomId, and its second
        // half tells whether the end of the chat has been reached.
        String chatCursor = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        String key = "_room_chat_" + roomId;
        Pair<String, String> entity = cache.getPair(key);
        if (entity != null) {
            chatCursor = entity.first;
        }
        // No stored cursor means the first page, sent as floor "0". With a stored cursor such as
        // "35" and a second value that converts to true, null is returned without any request.
        // Otherwise floor "35" is sent.
        if (TextUtils.isEmpty(chatCursor)) {
            chatCursor = "0";
        } else if (entity != null && ConvertUtil.stringToBoolean(entity.second)) {
            return null;
        }
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("limit");
        paramRecord.setContenBody("10");
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        // Set before the request so saveChatCursor still has the cursor that was sent if the call
        // throws or returns nothing.
        this.chatFloorCursor = chatCursor;
        paramRecord2.setParaName("floor");
        paramRecord2.setContenBody(chatCursor);
        paramEntityList.add(paramRecord2);
        ParamSendEntity paramRecord3 = new ParamSendEntity();
        paramRecord3.setParaName("v");
        paramRecord3.setContenBody(version);
        paramEntityList.add(paramRecord3);
        ParamSendEntity paramRecord4 = new ParamSendEntity();
        paramRecord4.setParaName("ownerId");
        paramRecord4.setContenBody(userId);
        paramEntityList.add(paramRecord4);
        // Sends limit 10, the floor cursor, the version v and ownerId as named parameters, with
        // user_id and room_id in the map.
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_CHAT_FLOOR, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null && campusLiveResponse.videoChatFloor != null) {
            // the cursor is only kept in memory here; saveChatCursor persists it
            this.chatFloorCursor = TextUtils.isEmpty(campusLiveResponse.videoChatFloor.floor) ? chatCursor : campusLiveResponse.videoChatFloor.floor;
            return campusLiveResponse.videoChatFloor;
        }
        return null;
    }

    @Override
    public VideoRoom getRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException {
        // Fetches a single room by id; a null response yields null, and the caller must handle it.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        List<ParamEntity> paramEntityList = new ArrayList<>();
        CampusLiveResponse campusLiveResponse = NewBaseProcessor.queryFromCloud(params, ApiUrls.LIVE_ROOM, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.videoRoom;
        }
        return null;
    }

    @Override
    public VideoRoom publishRoom(String liveIntroduction, Long bookingTime, CacheFile filePath, CacheFile imagePath, int state) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        ContentConverter<CacheFile> contentConverter = MessageSender.getConverter(CacheFile.class);
        MContent coverContent = null;
        MContent videoContent = null;
        // State 2 is the booking path. The request is recorded for retrySend and its kind is
        // broadcast before any conversion starts, so listeners learn of the upload even if the
        // rest throws.
        if (state == 2) {
            pendingUpload = new PendingUpload();
            pendingUpload.type = 2;
            pendingUpload.message = liveIntroduction;
            pendingUpload.startTime = bookingTime;
            pendingUpload.videoFile = filePath;
            pendingUpload.coverFile = imagePath;
            sendBroadcastType(2);

            try {
                // A conversion that throws leaves its MContent null. The video then goes through
                // the upload fallback below, while the cover stays null.
                coverContent = contentConverter.convert(imagePath, false);
                videoContent = contentConverter.convert(filePath, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                videoContent = contentConverter.convert(filePath, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // When conversion yields no usable video (null, or an empty type or item), the file is
        // uploaded through AvatarUploader. The returned file_id becomes the item, under type "7".
        if (videoContent == null || TextUtils.isEmpty(videoContent.getType()) || TextUtils.isEmpty(videoContent.getItem())) {
            videoContent = new MContent();
            SyncFile syncFile = AvatarUploader.upload(filePath, false);
            videoContent.setType(String.valueOf(7));
            videoContent.setItem(syncFile.file_id);
        }
        VideoRoom videoRoom = new VideoRoom();
        videoRoom.state = state;
        // Content order is the type-12 introduction text, then the video, then the cover, which is
        // added only for state 2.
        List<MContent> contentList = new ArrayList<>();
        MContent text = new MContent();
        text.setType(String.valueOf(12));
        text.setMessage(liveIntroduction);
        contentList.add(text);
        contentList.add(videoContent);
        if (state == 2) {
            videoRoom.startTime = bookingTime;
            contentList.add(coverContent);
        }
        videoRoom.content = contentList;
        CampusLiveResponse campusLiveResponse = NewBaseProcessor.postToCloud(params, ApiUrls.LIVE_ROOM_PUBLISH, videoRoom, null, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            // Any non-null reply sets live flag 2 and records the reply status. In retrySend, flag
            // 1 is set before this call, so the pair marks a retry in progress and then finished.
            CampusSettings.setLiveFlag(2);
            CampusSettings.setLiveOrderStatus(false, campusLiveResponse.getStatus());
            // Only a booking whose reply status is "0" triggers the success broadcast, which also
            // clears pendingUpload. Another status keeps pendingUpload for a retry.
            if (state == 2 && TextUtils.equals("0", campusLiveResponse.getStatus())) {
                sendSubmitResult("-10");
            }
            return campusLiveResponse.videoRoom;
        }
        return null;
    }

    @Override
    public VideoRoomObj getRoomObj(String other_id, String index) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("otherId");
        paramRecord.setContenBody(other_id);
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord1 = new ParamSendEntity();
        paramRecord1.setParaName("index");
        paramRecord1.setContenBody(String.valueOf(index));
        paramEntityList.add(paramRecord1);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("limit");
        paramRecord2.setContenBody(String.valueOf(10));
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_USER_ROOMS, paramEntityList, CampusLiveResponse.class);
        // The response is read without a null check, so a null response ends in a
        // NullPointerException for the caller.
        return campusLiveResponse.videoRoomObj;
    }

    @Override
    public String shareRoom(String roomId, ShareUsers shareUsers) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        BaseServerResponse baseServerResponse = postToCloud(params, ApiUrls.LIVE_ROOM_SHARE, shareUsers, BaseServerResponse.class);
        if (baseServerResponse != null) {
            return baseServerResponse.getStatus();
        }
        return null;
    }

    @Override
    public String getChatToken(String roomId, VideoChat videoChat) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        CampusLiveResponse campusLiveResponse = NewBaseProcessor.postToCloud(params, ApiUrls.LIVE_CHAT_TOKEN, videoChat, CampusLiveResponse.class);
        if (campusLiveResponse != null && campusLiveResponse.videoChat != null) {
            return campusLiveResponse.videoChat.token;
        }
        return null;
    }

    @Override
    public List<VideoRoomElement> loadRoomList(String index, int type) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        String key = "_video_list_" + type;
        String roomCursor = null;
        // The room-list cursor goes through the CacheProcessor singleton and is saved with the
        // writable database, unlike the other cursors, which stay in this instance's PairCache.
        PairStore cacheProcessor = CacheProcessor.getInstance();
        Pair<String, String> entity = cacheProcessor.getPair(key);
        if (entity != null) {
            roomCursor = entity.first;
        }
        // With a stored cursor and index other than "0", a true end flag returns null, and
        // otherwise the stored cursor is sent. With index "0" or no cursor, the request starts at
        // "0". For example, a stored ("20","false") pair and index "1" send index=20.
        if (!TextUtils.isEmpty(roomCursor) && !TextUtils.equals(index, "0")) {
            if (entity != null && ConvertUtil.stringToBoolean(entity.second)) {
                return null;
            }
        } else {
            roomCursor = "0";
        }
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("index");
        paramRecord.setContenBody(roomCursor);
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord1 = new ParamSendEntity();
        paramRecord1.setParaName("limit");
        paramRecord1.setContenBody(String.valueOf(10));
        paramEntityList.add(paramRecord1);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("type");
        paramRecord2.setContenBody(String.valueOf(type));
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = NewBaseProcessor.queryFromCloud(params, ApiUrls.LIVE_ROOM_LIST, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null && campusLiveResponse.videoRoomObj != null && campusLiveResponse.videoRoomObj.getList() != null) {
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
            // The response's after value becomes the next cursor and its before value becomes the
            // end flag checked above.
            cacheProcessor.save(sqLiteDatabase, key, campusLiveResponse.videoRoomObj.getAfter(), campusLiveResponse.videoRoomObj.getBefore());
            List<VideoRoomElement> videoRoomElements = new ArrayList<>();
            // Each room is wrapped in a VideoRoomElement through fillValues(null, vr); the
            // ContentValues it returns are not used here, and nothing is written to the table.
            for (VideoRoom vr : campusLiveResponse.videoRoomObj.list) {
                VideoRoomElement videoRoomElement = new VideoRoomElement();
                videoRoomElement.fillValues(null, vr);
                videoRoomElements.add(videoRoomElement);
            }
            return videoRoomElements;
        }
        return null;
    }

    @Override
    public void saveEntityToDb(VideoRoom videoRoom, SQLiteDatabase sqLiteDatabase) throws Exception {
        VideoRoomElement videoRoomElement = new VideoRoomElement();
        ContentValues contentValues = videoRoomElement.fillValues(null, videoRoom);
        DatabaseManager.insert(sqLiteDatabase, this.getTableName(), contentValues);
    }

    @Override
    public void setApplyState(String room_id, String manage_id, long operatetime, String state) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", room_id);
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("otherId");
        paramRecord.setContenBody(manage_id);
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord1 = new ParamSendEntity();
        paramRecord1.setParaName("operateTime");
        paramRecord1.setContenBody(String.valueOf(operatetime));
        paramEntityList.add(paramRecord1);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("state");
        paramRecord2.setContenBody(state);
        paramEntityList.add(paramRecord2);
        NewBaseProcessor.postToCloud(params, ApiUrls.LIVE_APPLY_STATE, paramEntityList, BaseServerResponse.class);
    }

    @Override
    public void submitComplaint(String roomId, List<String> complaintTypes, List<Object> uris) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        try {
            ArrayList<MContent> contents = CacheFileConverter.convert(uris, false);
            ComplainBean complainBean = new ComplainBean();
            complainBean.contents = contents;
            // Complaint type ids are joined with commas, so ["1","3"] becomes "1,3"; an empty list
            // gives an empty string.
            complainBean.type_id = TextUtils.join(",", complaintTypes.toArray());
            List<ParamEntity> paramEntityList = new ArrayList<>();
            ParamSendEntity paramRecord = new ParamSendEntity();
            paramRecord.setParaName("roomId");
            paramRecord.setContenBody(roomId);
            paramEntityList.add(paramRecord);
            postToCloud(params, ApiUrls.LIVE_COMPLAIN, complainBean, paramEntityList, BaseServerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAnchorApply(ArrayList<CacheFile> passportFile, ArrayList<CacheFile> beautyFile, CacheFile coverFile) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        // Records the application for retrySend and broadcasts kind 1 before converting any file.
        pendingUpload = new PendingUpload();
        pendingUpload.type = 1;
        pendingUpload.passportFiles = passportFile;
        pendingUpload.beautyFiles = beautyFile;
        pendingUpload.coverFile = coverFile;
        sendBroadcastType(1);

        ContentConverter<CacheFile> contentConverter = MessageSender.getConverter(CacheFile.class);
        AnchorApplyInfo authInfo = new AnchorApplyInfo();
        List<MContent> video = new ArrayList<>();
        try {
            // The cover conversion result goes into a one-element videoContent list. A failure
            // leaves that list empty.
            video.add(contentConverter.convert(coverFile, false));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        authInfo.videoContent = video;

        List<MContent> passportList = new ArrayList<>();
        for (CacheFile file : passportFile) {
            try {
                MContent content = contentConverter.convert(file, false);
                passportList.add(content);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        authInfo.passportContent = passportList;

        List<MContent> beautyList = new ArrayList<>();
        for (CacheFile file : beautyFile) {
            try {
                MContent content = contentConverter.convert(file, false);
                beautyList.add(content);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        authInfo.beautyContent = beautyList;
        ServerResponse serverResponse = NewBaseProcessor.postToCloud(params, ApiUrls.LIVE_ANCHOR_APPLY, authInfo);
        if (serverResponse != null) {
            // Any reply records its status and sets live flag 4. retrySend sets flag 3 before
            // calling this method.
            CampusSettings.setLiveOrderStatus(false, serverResponse.getStatus());
            CampusSettings.setLiveFlag(4);
            // Only status "0" sends the "-20" success result, which clears pendingUpload.
            if (TextUtils.equals("0", serverResponse.getStatus())) {
                sendSubmitResult("-20");
            }
        }
    }

    @Override
    public void loadLiveAds() throws HttpRequestStatusException, HttpException, ConnectException {
        // The ads request carries the time stored as the second half of the pair under
        // "query_live_ads_" + user id, or "0" when nothing or an empty value is stored.
        String lastModified = null;
        String key = "query_live_ads_" + LoochaCookie.getLoochaUserId();
        Pair<String, String> entity = cache.getPair(key);
        if (entity != null) {
            lastModified = TextUtils.isEmpty(entity.second) ? "0" : entity.second;
        } else {
            lastModified = "0";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamEntity paramRecord1 = new ParamSendEntity();
        paramRecord1.setParaName("platform");
        // Platform is always sent as 1.
        paramRecord1.setContenBody(String.valueOf(1));
        paramEntityList.add(paramRecord1);

        ParamEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("time");
        paramRecord2.setContenBody(lastModified);
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_ADS, paramEntityList, CampusLiveResponse.class);
        // Nothing is stored when the reply has no ads. The stored time then stays as it was, and
        // the next call asks with the same time again.
        if (campusLiveResponse != null && campusLiveResponse.advertInfoes != null &&
                campusLiveResponse.advertInfoes.infos != null && !campusLiveResponse.advertInfoes.infos.isEmpty()) {
            UniverseDataCollection bannerCollection = new UniverseDataCollection<>();
            bannerCollection.userId = LoochaCookie.getLoochaUserId();
            bannerCollection.type = "live_ads";
            bannerCollection.dataList = campusLiveResponse.advertInfoes.infos;
            UniverseDataProcessor universeDataProcessor = ProcessorFactory.getProcessor(UniverseDataProcessor.class);
            // The ads are saved as a "live_ads" collection through UniverseDataProcessor. The same
            // key, the server's time and this instance's cache are passed, so they meet the lookup
            // at the top of this method.
            universeDataProcessor.saveCollection(bannerCollection, key, String.valueOf(0), String.valueOf(campusLiveResponse.advertInfoes.time), String.valueOf(false), 0, cache);
        }
    }

    // "-10": live booking submitted, "-20": anchor application submitted
    private void sendSubmitResult(String type) {
        // The LIVE_SUBMIT_RESULT broadcast is sent for any type, but only "-10" and "-20" show a
        // toast, clear pendingUpload and add upload_status 0.
        Context context = AppContext.getInstance().getApplicationContext();
        Intent resultIntent = new Intent();
        resultIntent.setAction(BroadcastActions.LIVE_SUBMIT_RESULT);
        if (TextUtils.equals(type, "-10")) {
            ToastUtil.show(context, R.string.live_order_sucess_tip, Toast.LENGTH_SHORT);
            pendingUpload = null;
            resultIntent.putExtra("upload_status", 0);
        } else if (TextUtils.equals(type, "-20")) {
            ToastUtil.show(context, R.string.live_apply_submit_sucess, Toast.LENGTH_SHORT);
            pendingUpload = null;
            resultIntent.putExtra("upload_status", 0);
        }
        context.sendBroadcast(resultIntent);

        // A second broadcast always reports the upload as finished, with upload_status 0 and
        // upload_percent 100, so progress listeners end at full.
        resultIntent = new Intent();
        resultIntent.setAction(BroadcastActions.UPLOAD_PROGRESS);
        resultIntent.putExtra("upload_status", 0);
        resultIntent.putExtra("upload_percent", 100);
        context.sendBroadcast(resultIntent);
    }

    /**
     * Announces the kind of submission starting under the "type" extra: 1 for an anchor
     * application, 2 for a room booking.
     */
    private void sendBroadcastType(int type) {
        Context context = AppContext.getInstance().getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.LIVE_UPLOAD_TYPE);
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean notifyDataChanged() {
        ContentResolver cr = AppContext.getInstance().getContentResolver();
        cr.notifyChange(ProviderUris.LIVE_ROOM, null);
        return false;
    }

    @Override
    public String getTableName() {
        return "_live_room";
    }

    @Override
    public VideoRoomRealTimeUser getOnlineUsers(String roomId, String other_id, String index) throws HttpRequestStatusException, HttpException, ConnectException {
        String userCursor = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        String key = "_video_online_list_" + LoochaCookie.getLoochaUserId();
        Pair<String, String> entity = cache.getPair(key);
        if (entity != null) {
            userCursor = entity.first;
        }
        // An empty cursor or index "0" starts at "0". Otherwise a true end flag returns null, and
        // a false one sends the stored cursor.
        if (TextUtils.isEmpty(userCursor) || TextUtils.equals(index, "0")) {
            userCursor = "0";
        } else if (entity != null && ConvertUtil.stringToBoolean(entity.second)) {
            return null;
        }

        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("limit");
        paramRecord.setContenBody("10");
        paramEntityList.add(paramRecord);
        // otherId is added only when given, so an empty other_id sends only limit and index.
        if (!TextUtils.isEmpty(other_id)) {
            ParamSendEntity paramRecord1 = new ParamSendEntity();
            paramRecord1.setParaName("otherId");
            paramRecord1.setContenBody(other_id);
            paramEntityList.add(paramRecord1);
        }

        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("index");
        paramRecord2.setContenBody(userCursor);
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_ONLINE_USERS, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            // The reply's index and all values are stored as the next cursor and end flag;
            // videoRoomRealTimeUser is read without a null check.
            this.cache.putPair(key, campusLiveResponse.videoRoomRealTimeUser.getIndex(), campusLiveResponse.videoRoomRealTimeUser.getAll());
            return campusLiveResponse.videoRoomRealTimeUser;
        }
        return null;

    }

    @Override
    public List<VideoFavorInfo> getFavorList(String index) throws HttpRequestStatusException, HttpException, ConnectException {
        String userCursor = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        String key = "_video_favor_" + LoochaCookie.getLoochaUserId();
        Pair<String, String> entity = cache.getPair(key);
        if (entity != null) {
            userCursor = entity.first;
        }
        if (TextUtils.isEmpty(userCursor) || TextUtils.equals(index, "0")) {
            userCursor = "0";
        } else if (entity != null && ConvertUtil.stringToBoolean(entity.second)) {
            return null;
        }

        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("limit");
        paramRecord.setContenBody("24");
        paramEntityList.add(paramRecord);

        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("index");
        paramRecord2.setContenBody(userCursor);
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_FAVOR_LIST, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null && campusLiveResponse.videoFavorInfoList != null) {
            // The after value becomes the next cursor and before the end flag. A reply without the
            // favour list leaves the stored pair unchanged.
            this.cache.putPair(key, campusLiveResponse.videoFavorInfoList.getAfter(), campusLiveResponse.videoFavorInfoList.getBefore());
            return campusLiveResponse.videoFavorInfoList.list;
        }
        return null;
    }

    @Override
    public void setAnchorState(String user_id, String state) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("anchor_id", user_id);
        params.put("state", state);
        postToCloud(params, ApiUrls.LIVE_ANCHOR_STATE, null, BaseServerResponse.class);
    }

    @Override
    public void setRoomState(String room_id, String manage_id, long operatetime, String state) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", room_id);
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("otherId");
        paramRecord.setContenBody(manage_id);
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord1 = new ParamSendEntity();
        paramRecord1.setParaName("operateTime");
        paramRecord1.setContenBody(String.valueOf(operatetime));
        paramEntityList.add(paramRecord1);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("state");
        paramRecord2.setContenBody(state);
        paramEntityList.add(paramRecord2);
        NewBaseProcessor.postToCloud(params, ApiUrls.LIVE_ROOM_STATE, paramEntityList, BaseServerResponse.class);
    }

    @Override
    public AnchorInfo getAnchorInfo() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        CampusLiveResponse campusLiveResponse = NewBaseProcessor.queryFromCloud(params, ApiUrls.LIVE_ANCHOR_INFO, null, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.anchorInfo;
        }
        return null;
    }

    @Override
    public RewardList getRewards(String other_id, String index, String limit) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("limit");
        paramRecord.setContenBody(String.valueOf(limit));
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord1 = new ParamSendEntity();
        paramRecord1.setParaName("index");
        paramRecord1.setContenBody(String.valueOf(index));
        paramEntityList.add(paramRecord1);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("otherId");
        paramRecord2.setContenBody(String.valueOf(other_id));
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_REWARDS, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.rewardlist;
        }
        return null;
    }

    @Override
    public void leaveRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        HttpRequests.sendWithParams(ApiUrls.LIVE_ROOM_LEAVE, params);
    }

    @Override
    public AnchorInfo getMyAnchorInfo() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_MY_ANCHOR_INFO, null, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.anchorInfo;
        }
        return null;
    }

    @Override
    public void startRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        postToCloud(params, ApiUrls.LIVE_ROOM_START, null, CampusLiveResponse.class);
    }

    @Override
    public AnchorSalary getAnchorSalary(String roomId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("roomId");
        paramRecord.setContenBody(roomId);
        paramEntityList.add(paramRecord);
        CampusLiveResponse campusLiveResponse = postToCloud(params, ApiUrls.LIVE_ANCHOR_SALARY, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.anchorSalary;
        }
        return null;
    }

    @Override
    public ShareInfo getShareInfo(String key) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("key");
        paramRecord.setContenBody(key);
        paramEntityList.add(paramRecord);
        CampusLiveResponse campusLiveResponse = postToCloud(params, ApiUrls.LIVE_SHARE_INFO, paramEntityList, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.shareInfo;
        }
        return null;
    }


    @Override
    public List<VideoRoom> getRoomList() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_ROOMS, null, CampusLiveResponse.class);
        if (campusLiveResponse.videoRoomObj != null) {
            return campusLiveResponse.videoRoomObj.list;
        }
        return null;
    }

    @Override
    public void retrySend() throws HttpRequestStatusException, HttpException, ConnectException {
        if (pendingUpload != null) {
            if (pendingUpload.type == 2) {
                CampusSettings.setLiveFlag(1);
                publishRoom(pendingUpload.message, pendingUpload.startTime, pendingUpload.videoFile, pendingUpload.coverFile, 2);
            } else if (pendingUpload.type == 1) {
                CampusSettings.setLiveFlag(3);
                submitAnchorApply(pendingUpload.passportFiles, pendingUpload.beautyFiles, pendingUpload.coverFile);
            }
        } else {
            // With nothing stored, both finished flags are written (2, then 4) and a send-failure
            // toast is shown.
            CampusSettings.setLiveFlag(2);
            CampusSettings.setLiveFlag(4);
            Context context = AppContext.getInstance().getApplicationContext();
            ToastUtil.show(context, R.string.send_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void deleteRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException {
        deleteWhere("_id=?", new String[]{roomId});
    }

    /**
     * One value for whichever room getChatFloor queried last, so saveChatCursor must follow
     * getChatFloor for the same roomId before another room is queried.
     */
    String chatFloorCursor;

    @Override
    public void saveChatCursor(String roomId) {
        String key = "_room_chat_" + roomId;
        // Stores the cursor with a null end flag, with "0" standing in for an empty cursor. The
        // next getChatFloor for this room then resumes from this floor.
        cache.putPair(key, TextUtils.isEmpty(chatFloorCursor) ? "0" : chatFloorCursor, null);
    }

    @Override
    public void finishRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("room_id", roomId);
        HttpRequests.sendWithParams(ApiUrls.LIVE_ROOM_FINISH, params);
    }

    @Override
    public AnchorInfo getAnchorInfoByOther(String otherId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("other_id", otherId);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_OTHER_ANCHOR_INFO, null, CampusLiveResponse.class);
        if (campusLiveResponse != null) {
            return campusLiveResponse.anchorInfo;
        }
        return null;
    }
}
