/*
 * Declares one presenter for a LiveRoomView on a FragmentActivity that is also the gift adapter's
 * send listener and the gift animation listener. Gift sends and gift animation events therefore
 * reach the same object as the room's user actions and player controls.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.view.LiveRoomView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveGiftShowView;
import com.teltano.loochadroid.ui.adapter.LiveGiftsAdapter;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of a live room: room info, chat floor, gifts, followers, playback clock.
 */
public interface LiveRoomContract<V extends LiveRoomView> extends IPresenter<FragmentActivity, V>, LiveGiftsAdapter.OnSendGiftListener,
        LiveGiftShowView.GiftAnimationListener {
    void followAnchor();

    void showLiverInfo(VideoRoom room);

    void showUserCard(String userId);

    void showViewerList();

    void showShareDialog();

    void share(String flag);

    void loadAnchorSalary();

    void showRecommend(boolean needQuery);

    void setEnabled(boolean enabled);

    void setInputEnabled(boolean inputEnabled);

    int getSeekPosition();

    void pauseClock();

    void resumeClock();

    void startPlay();

    void pausePlayer();

    void retryPlay();

    void onPlayComplete();
}
