/*
 * Single response type that the live endpoints map into, holding one field per kind of payload.
 * Each field is its own Jackson-mapped type. Any payload whose key is absent from the JSON stays
 * null, so callers check the field their request concerns.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.campus.AdvertInfoes;
import com.teltano.loochadroid.model.server.campus.ShareInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampusLiveResponse extends BaseServerResponse {
    public VideoRoom videoRoom;
    public VideoChat videoChat;
    public VideoGiftList videoGiftList;
    public VideoRoomObj videoRoomObj;//直播列表，包括最新，推荐等
    public VideoChatFloor videoChatFloor;
    public VideoRoomRealTimeUser videoRoomRealTimeUser;//直播实时等用户
    public VideoFavorInfoList videoFavorInfoList;
    public AnchorInfo anchorInfo;//主播信息
    public AdvertInfoes advertInfoes;//广告
    /**
     * Jackson maps public fields by name, so this field reads the all-lowercase key rewardlist.
     */
    public RewardList rewardlist;
    public VideoHis videoHis;
    public ShareInfo shareInfo;
    public AnchorSalary anchorSalary;
}
