/*
 * Declares the calls a live room presenter makes on its screen: binding the room and the host's
 * info, counts and follow state, comments and gifts, the user card and recommended rooms, and the
 * player's controls and times. One interface serves both the host and the viewer, so an
 * implementation answers the calls that do not apply to its side by doing nothing.
 */
package com.teltano.loochadroid.live.mvp.view;

import android.net.Uri;
import android.widget.SeekBar;

import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.loochadroid.campuscloud.ui.control.SilenceLookerSelectView;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.mvp.view.BaseView;

import java.util.List;

/**
 * A live room screen: the host's push screen or a viewer's player (live, replay, booked video).
 */
public interface LiveRoomView extends BaseView {
    /**
     * Tells the presenter which side of the room this screen is, and so which half of the calls
     * below it will make.
     */
    boolean isHost();

    boolean isPaused();

    void bindRoom(VideoRoom videoRoom);

    void updateLiveInfo(String avatar, String userName, int onlineCount, String cover);

    void setAttentionVisible(boolean visible);

    void onFollowed();

    void setOnlineCount(long count);

    void setFavorCount(int count);

    void showOnlineUsers(List<UserInfo> users);

    void addComments(List<VideoChat> chats, boolean fromHead);

    void clearComments();

    void setGifts(List<CacheLiveGift> gifts, CacheLiveGift kissGift);

    void showGiftAnimation(VideoChat videoChat);

    SilenceLookerSelectView getUserCardView();

    boolean isRecommendShowing();

    void showEndMessage(String text);

    void showRecommendRooms(String title, String button, List<VideoRoom> rooms);

    void showRoomTip(String text);

    /** The stream (or history) url to play. */
    void onTextReceived(String text);

    /** The video to play, for booked videos and replays. */
    void onUriReceived(Uri uri);

    /** The host's result at the end of a live: view count and earnings. */
    void onPairReceived(String count, String money);

    /** The player object: a PLMediaPlayer, or the VideoView of a booked video. */
    Object getPlayer();

    /**
     * Shared with the presenter, which reads and drives the playback position through it, while
     * onNoticeText and showCurrentTime carry the total and current times as text.
     */
    SeekBar getSeekBar();

    void onNoticeText(String totalTime);

    void showCurrentTime(String currentTime);

    void onFlagChanged(boolean stopped);

    void setBottomBarHidden(boolean hidden);

    void hideLoading();
}
