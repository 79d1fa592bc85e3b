/*
 * Declares the live-room calls that presenters and loaders reach through
 * ProcessorFactory.getInstance(LiveService.class). Ids, page indexes and limits are passed as
 * strings, as callers read them from bundles or from the page index. Of its 28 methods, all but
 * submitComplaint and saveChatCursor declare ConnectException, HttpException and
 * HttpRequestStatusException; those two declare no checked exception.
 */
package com.teltano.loochadroid.live.mvp.model;


import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.model.ShareUsers;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.model.server.AnchorSalary;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoChatFloor;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.model.server.VideoRoomObj;
import com.teltano.loochadroid.live.model.server.VideoRoomRealTimeUser;
import com.teltano.loochadroid.model.server.campus.ShareInfo;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms' server and local store (VideoRoomProcessor): rooms, chat floors, gifts,
 * anchors, favors, rewards and the pending publish or apply upload.
 */
public interface LiveService {
    VideoChatFloor getChatFloor(String roomId, String version, String userId) throws HttpRequestStatusException, HttpException, ConnectException;

    VideoRoom getRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * The booking time is a boxed Long, and the video and picture come as CacheFile; state here is
     * an int, unlike the string states of setApplyState and setRoomState.
     */
    VideoRoom publishRoom(String liveIntroduction, Long bookingTime, CacheFile filePath, CacheFile imagePath, int state) throws HttpRequestStatusException, HttpException, ConnectException;

    VideoRoomObj getRoomObj(String other_id, String index) throws HttpRequestStatusException, HttpException, ConnectException;

    String shareRoom(String roomId, ShareUsers shareUsers) throws HttpRequestStatusException, HttpException, ConnectException;

    /** Posts a chat, gift or paid message to the room; returns the reply's token. */
    String getChatToken(String roomId, VideoChat videoChat) throws HttpRequestStatusException, HttpException, ConnectException;

    List<VideoRoomElement> loadRoomList(String index, int type) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * Both this and setRoomState take a room id, a manager id, an operation time as a long and a
     * state string.
     */
    void setApplyState(String room_id, String manage_id, long operatetime, String state) throws HttpRequestStatusException, HttpException, ConnectException;

    void submitComplaint(String roomId, List<String> complaintTypes, List<Object> uris);

    void submitAnchorApply(ArrayList<CacheFile> passportFile, ArrayList<CacheFile> beautyFile, CacheFile coverFile) throws HttpRequestStatusException, HttpException, ConnectException;

    void loadLiveAds() throws HttpRequestStatusException, HttpException, ConnectException;

    VideoRoomRealTimeUser getOnlineUsers(String roomId, String other_id, String index) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * LiveMinePresenter passes its page index, "0" for the first page, and shows the entries as
     * followed anchors.
     */
    List<VideoFavorInfo> getFavorList(String index) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * LiveMinePresenter sends "1" to follow the user and "0" to stop following.
     */
    void setAnchorState(String user_id, String state) throws HttpRequestStatusException, HttpException, ConnectException;

    void setRoomState(String room_id, String manage_id, long operatetime, String state) throws HttpRequestStatusException, HttpException, ConnectException;

    AnchorInfo getAnchorInfo() throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * ContributeLoader passes the anchor's user id, the page index and the page size, all read
     * from its bundle.
     */
    RewardList getRewards(String other_id, String index, String limit) throws HttpRequestStatusException, HttpException, ConnectException;

    void leaveRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * LiveMinePresenter loads this for its own page and keeps it only when the status is "0".
     */
    AnchorInfo getMyAnchorInfo() throws HttpRequestStatusException, HttpException, ConnectException;

    void startRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException;

    AnchorSalary getAnchorSalary(String roomId) throws HttpRequestStatusException, HttpException, ConnectException;

    ShareInfo getShareInfo(String key) throws HttpRequestStatusException, HttpException, ConnectException;

    List<VideoRoom> getRoomList() throws HttpRequestStatusException, HttpException, ConnectException;

    void retrySend() throws HttpRequestStatusException, HttpException, ConnectException;

    void deleteRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * Like submitComplaint, declares no checked exception, so callers need no try block around it.
     */
    void saveChatCursor(String roomId);

    void finishRoom(String roomId) throws HttpRequestStatusException, HttpException, ConnectException;

    /**
     * Takes another user's id, whereas getAnchorInfo and getMyAnchorInfo take none.
     */
    AnchorInfo getAnchorInfoByOther(String otherId) throws HttpRequestStatusException, HttpException, ConnectException;
}
