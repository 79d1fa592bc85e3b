/*
 * Maps each presenter request of the live module to a newly built concrete presenter, so no
 * instance is ever shared between two callers or two calls. Some concrete types answer more than
 * one request: LiveRoomPresenter, LiveChatPresenter and LiveMainPresenter are each returned by two
 * methods under different interfaces.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import com.teltano.loochadroid.live.helper.LivePresenterFactory;
import com.teltano.loochadroid.live.mvp.presenter.AdvertPresenter;
import com.teltano.loochadroid.live.mvp.presenter.AnchorPresenter;
import com.teltano.loochadroid.live.mvp.presenter.ApplyLivePresenter;
import com.teltano.loochadroid.live.mvp.presenter.ApplyPresenter;
import com.teltano.loochadroid.live.mvp.presenter.AttentionPresenter;
import com.teltano.loochadroid.live.mvp.presenter.ChatPresenter;
import com.teltano.loochadroid.live.mvp.presenter.FansManagerPresenter;
import com.teltano.loochadroid.live.mvp.presenter.FloorPresenter;
import com.teltano.loochadroid.live.mvp.presenter.HistoryPresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveChatContract;
import com.teltano.loochadroid.live.mvp.presenter.LiveListPresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveMainPresenterContract;
import com.teltano.loochadroid.live.mvp.presenter.LivePresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.presenter.LivePrePresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveSpendPresenter;

/**
 * The local factory of the live screens' presenters: each call gives a new presenter for the
 * screen that asks.
 */
public class LivePresenterFactoryImpl implements LivePresenterFactory {
    /**
     * Gives the same presenter type as createLivePresenter, but a separate instance on every call,
     * so the two callers never share room state.
     */
    @Override
    public LiveRoomContract initInstance() {
        return new LiveRoomPresenter();
    }

    @Override
    public LiveRoomContract createLivePresenter() {
        return new LiveRoomPresenter();
    }

    /**
     * The video play presenter is returned behind LiveRoomContract, so callers hold it the same
     * way as the room presenter and the replay presenter.
     */
    @Override
    public LiveRoomContract getPlayOrderPresenter() {
        return new LiveVideoPresenter();
    }

    @Override
    public LiveRoomContract getReplayPresenter() {
        return new VideoPlaybackPresenter();
    }

    @Override
    public LivePrePresenter getPrePresenter() {
        return new RoomEntryPresenter();
    }

    @Override
    public ApplyLivePresenter getApplyLivePresenter() {
        return new ApplyLivePresenterImpl();
    }

    @Override
    public FloorPresenter getLiveBeginPresenter() {
        return new LiveBeginPresenter();
    }

    @Override
    public AnchorPresenter getAnchorPresenter() {
        return new StartLivePresenter();
    }

    @Override
    public LiveMainPresenterContract getRecommendPresenter() {
        return new LiveMainPresenter();
    }

    /**
     * LiveChatPresenter answers both this LiveChatContract request and getChatPresenter's
     * ChatPresenter request; each call still builds its own instance, so the two do not share chat
     * state.
     */
    @Override
    public LiveChatContract getLiveChatPresenter() {
        return new LiveChatPresenter();
    }

    @Override
    public ChatPresenter getChatPresenter() {
        return new LiveChatPresenter();
    }

    @Override
    public FansManagerPresenter getFansManagerPresenter() {
        return new LiveMemberListPresenter();
    }

    @Override
    public LivePresenter getMainPage() {
        return new LiveStartPresenter();
    }

    @Override
    public HistoryPresenter getRoomUsers() {
        return new LiveRoomUsersPresenter();
    }

    @Override
    public AttentionPresenter getAttentionHosts() {
        return new LiveFavorPresenter();
    }

    @Override
    public ApplyPresenter getApplyPresenter() {
        return new LiveMinePresenter();
    }

    @Override
    public LiveSpendPresenter getRecords() {
        return new RewardListPresenter();
    }

    /**
     * Returns a LiveMainPresenter as getRecommendPresenter does, seen here through
     * AdvertPresenter; a caller that wants both roles on one object must keep a single instance
     * itself, since each call makes a new one.
     */
    @Override
    public AdvertPresenter getAdvertPresenter() {
        return new LiveMainPresenter();
    }

    /**
     * The factory keeps no state of its own, so any method can be called any number of times and
     * in any order.
     */
    @Override
    public LiveListPresenter getRooms() {
        return new LiveListPresenterImpl();
    }
}
