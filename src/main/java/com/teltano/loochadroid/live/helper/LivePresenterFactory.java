/*
 * Declares the factory through which the live screens obtain their presenters, with one getter per
 * screen or feature. Four getters share the LiveRoomContract return type and the rest each return
 * one presenter class. LivePresenterUtil decides which implementation backs this interface and
 * holds the single instance callers reach it through. Callers depend only on these return types,
 * so an implementation loaded from a plugin jar can stand in for the local one.
 */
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
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.presenter.LivePrePresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveSpendPresenter;

public interface LivePresenterFactory {
    /**
     * The host, viewer, booked-video and replay rooms all return the same presenter type.
     */
    public LiveRoomContract initInstance();

    /**
     * Same return type as initInstance, so any of the four room getters can be used wherever a
     * LiveRoomContract is expected.
     */
    public LiveRoomContract createLivePresenter();

    public LiveRoomContract getPlayOrderPresenter();

    public LiveRoomContract getReplayPresenter();

    public LivePrePresenter getPrePresenter();

    public ApplyLivePresenter getApplyLivePresenter();

    public FloorPresenter getLiveBeginPresenter();

    public AnchorPresenter getAnchorPresenter();
    /**
     * Returns the contract type, not a concrete presenter, as getLiveChatPresenter does below.
     */
    public LiveMainPresenterContract getRecommendPresenter();

    public LiveChatContract getLiveChatPresenter();

    public ChatPresenter getChatPresenter();

    public FansManagerPresenter getFansManagerPresenter();

    public LivePresenter getMainPage();

    /**
     * Returns a HistoryPresenter, whatever the getter's name suggests.
     */
    public HistoryPresenter getRoomUsers();
    public AttentionPresenter getAttentionHosts();

    public ApplyPresenter getApplyPresenter();

    /**
     * Returns the LiveSpendPresenter.
     */
    public LiveSpendPresenter getRecords();

    public AdvertPresenter getAdvertPresenter();

    public LiveListPresenter getRooms();
}
