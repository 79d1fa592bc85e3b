package com.teltano.loochadroid.live.helper;

import com.teltano.loochadroid.live.mvp.presenter.AdvertPresenter;
import com.teltano.loochadroid.live.mvp.presenter.ApplyLivePresenter;
import com.teltano.loochadroid.live.mvp.presenter.ApplyPresenter;
import com.teltano.loochadroid.live.mvp.presenter.AnchorPresenter;
import com.teltano.loochadroid.live.mvp.presenter.AttentionPresenter;
import com.teltano.loochadroid.live.mvp.presenter.ChatPresenter;
import com.teltano.loochadroid.live.mvp.presenter.FansManagerPresenter;
import com.teltano.loochadroid.live.mvp.presenter.FloorPresenter;
import com.teltano.loochadroid.live.mvp.presenter.HistoryPresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveChatContract;
import com.teltano.loochadroid.live.mvp.presenter.LiveListPresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveMainPresenterContract;
import com.teltano.loochadroid.live.mvp.presenter.LivePresenter;
import com.teltano.loochadroid.live.mvp.presenter.LivePresenter2;
import com.teltano.loochadroid.live.mvp.presenter.LivePrePresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveSpendPresenter;

/**
 * Gives one presenter per live-streaming screen or feature; each getter's return type is the
 * presenter it hands back.
 */
public interface LivePresenterFactory {
    /**
     * Room, room-info and room-user access all return the same presenter type.
     */
    public LivePresenter2 getRoomPresenter();

    public LivePresenter2 getRoomInfoPresenter();

    public LivePresenter2 getRoomUserPresenter();

    public LivePrePresenter getVideoRoomPresenter();

    public ApplyLivePresenter getGiftPresenter();

    public FloorPresenter getFloorPresenter();

    public AnchorPresenter getAnchorPresenter();
    /**
     * The return type is a contract interface, so callers see only that contract.
     */
    public LiveMainPresenterContract getVideoGiftPresenter();

    /**
     * Returns the chat contract, not ChatPresenter; that one comes from getChatPresenter.
     */
    public LiveChatContract getUserPresenter();

    public ChatPresenter getChatPresenter();

    public FansManagerPresenter getFavorPresenter();

    public LivePresenter getRewardPresenter();

    public HistoryPresenter getHistoryPresenter();
    public AttentionPresenter getRealTimePresenter();

    public ApplyPresenter getApplyPresenter();

    public LiveSpendPresenter getSharePresenter();

    public AdvertPresenter getAdvertPresenter();

    public LiveListPresenter getVideoChatPresenter();
}
