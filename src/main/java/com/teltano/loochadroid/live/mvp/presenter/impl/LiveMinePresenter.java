/*
 * Drives the live "mine" page through two channels. The inherited net-data paging fills the
 * followed-anchor list and, on the first page, the avatar row. Two loaders fetch the user's anchor
 * info and toggle following an anchor. Each loader's result comes back through its onLoadFinished
 * to a private handler that destroys the loader, checks for status "0" and only then changes state
 * or the view. anchorInfo, kept from the info load, feeds the fans count to handleClick, and
 * clicks open other screens through CampusActivityManager.startActivityWithCheck.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLiveFansManager;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.appui.ActLiveList;
import com.teltano.loochadroid.live.appui.ActLiveSpendList;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.ApplyPresenter;
import com.teltano.loochadroid.live.mvp.view.ILiveMineView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "mine" page of the live main screen: the user's anchor info (fans, gifts received, past
 * rooms) and the anchors the user follows, paged.
 */
public class LiveMinePresenter extends BasePresenter3<ILiveMineView> implements ApplyPresenter<ILiveMineView> {
    /**
     * Upper bound on the number of avatars in the first-page row.
     */
    private static final int MAX_AVATARS = 5;

    /**
     * Null until an info load succeeds; a failed load leaves the previous value in place.
     */
    AnchorInfo anchorInfo;

    static class MyAnchorInfoLoader extends HTTPDataLoader {
        public MyAnchorInfoLoader(Context context, LiveMinePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getInstance(LiveService.class).getMyAnchorInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            ((LiveMinePresenter) getPresenter()).onAnchorInfoLoaded(loader, entityWrapper);
        }
    }

    static class AttentionLoader extends HTTPDataLoader {
        VideoFavorInfo favorInfo;

        public AttentionLoader(Context context, LiveMinePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // Kept in a field so that onLoadFinished can hand the same entry to
            // onAttentionChanged.
            favorInfo = (VideoFavorInfo) getBundleArgs().getSerializable("cacheContent");
            // A followed entry (state 1) sends "0" to unfollow; any other state sends "1" to
            // follow.
            String state = ConvertUtil.returnInt(favorInfo.attentState) == 1 ? "0" : "1";
            ProcessorFactory.getInstance(LiveService.class).setAnchorState(favorInfo.otherUser.id, state);
            // No entity is needed; only the wrapper's status matters to onAttentionChanged.
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            ((LiveMinePresenter) getPresenter()).onAttentionChanged(loader, entityWrapper, favorInfo);
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Starts the info load under the avatar view's id, the same id that the loader's handler
        // destroys again.
        restartLoader(R.id.id_live_my_avatar, null, new MyAnchorInfoLoader(getContext(), this));
    }

    private void onAnchorInfoLoaded(Loader<EntityWrapper<AnchorInfo>> loader, EntityWrapper<AnchorInfo> data) {
        // Destroyed first, so the finished loader under this id is dropped even when the load
        // failed.
        destroyLoader(loader.getId());
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            anchorInfo = data.getEntity();
            getView().setInfo(anchorInfo);
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // getPageIndex is a string; "0" asks for the first page.
        return ProcessorFactory.getInstance(LiveService.class).getFavorList(getPageIndex());
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // A failed load, a status other than "0" or a null list leaves the page as it was.
        if (data == null || !TextUtils.equals(data.getStatusCode(), "0") || data.getEntity() == null) {
            return;
        }
        List<VideoFavorInfo> favors = (List<VideoFavorInfo>) data.getEntity();
        for (VideoFavorInfo favor : favors) {
            // Every entry of this list is followed, so each gets state 1, and a first click on it
            // unfollows.
            favor.attentState = 1;
        }
        // Any page index other than "0" is a later page, which the view receives with loadMore set
        // to true.
        boolean loadMore = !TextUtils.equals(getPageIndex(), "0");
        getView().setFavors(favors, loadMore);
        if (!loadMore) {
            // The first page gives the row of followed anchors' avatars.
            List<String> avatars = new ArrayList<String>();
            for (VideoFavorInfo favor : favors) {
                if (favor.otherUser != null && !TextUtils.isEmpty(favor.otherUser.avatar)) {
                    avatars.add(favor.otherUser.avatar);
                    // Entries without a user or an avatar are skipped: eight favors of which six
                    // have avatars give the first five, and three with avatars give three.
                    if (avatars.size() == MAX_AVATARS) {
                        break;
                    }
                }
            }
            getView().setAvatar(avatars);
        }
    }

    @Override
    public void handleClick(View v) {
        // The user id from LoochaCookie, passed to the gift and history screens.
        String userId = LoochaCookie.getLoochaUserId();
        Intent intent = null;
        switch (v.getId()) {
            case R.id.id_live_fans:
            case R.id.id_fans_count:
                intent = new Intent(getContext(), ActCampusLiveFansManager.class);
                // The fans screen gets a count only once anchor info has loaded with a follower
                // count.
                if (anchorInfo != null && anchorInfo.followerCount != null) {
                    intent.putExtra("count", String.valueOf(anchorInfo.followerCount));
                }
                break;
            case R.id.id_live_gift_receive:
            case R.id.id_gift_receive_count:
            case R.id.id_live_my_allreceive:
                intent = new Intent(getContext(), ActLiveSpendList.class);
                intent.putExtra("userId", userId);
                break;
            case R.id.id_live_my_his:
                intent = new Intent(getContext(), ActLiveList.class);
                intent.putExtra("userId", userId);
                break;
            default:
                break;
        }
        // Other view ids leave intent null, so nothing opens.
        if (intent != null) {
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public void onAvatarClick(VideoFavorInfo item) {
        // With no user there is no profile to open.
        if (item.otherUser == null) {
            return;
        }
        CacheUser user = new CacheUser(item.otherUser.id, item.otherUser.name, item.otherUser.avatar);
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
        intent.putExtra("cache_user", user);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onFavorClick(VideoFavorInfo item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cacheContent", item);
        // Every toggle shares the loader id R.id.id_attention and passes its own entry in the
        // bundle.
        restartLoader(R.id.id_attention, bundle, new AttentionLoader(getContext(), this));
    }

    private void onAttentionChanged(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, VideoFavorInfo item) {
        // As with the info load, the loader is destroyed before the status is checked.
        destroyLoader(loader.getId());
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            // The state flips here, only after success, to match the value sent from the old
            // state: 1 becomes 0, and anything else becomes 1.
            item.attentState = ConvertUtil.returnInt(item.attentState) == 1 ? 0 : 1;
            ToastUtil.show(getContext(), item.attentState == 1 ? R.string.top_ten_attention_success : R.string.top_ten_unattention, Toast.LENGTH_SHORT);
            // After the toast, the list is refreshed and a broadcast with ACTION_ATTENTION_CHANGED
            // tells other receivers that the follow state changed.
            refreshData();
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.ACTION_ATTENTION_CHANGED);
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onItemClick(VideoFavorInfo item) {
        // Needs both the last room and its user; otherwise no screen opens.
        if (item.lastRoomId == null || item.otherUser == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ActCampusLivePre.class);
        // lastRoomId is turned into a string for the "room_id" extra, alongside the user's name,
        // avatar and id and the cover.
        intent.putExtra("room_id", String.valueOf(item.lastRoomId));
        intent.putExtra("name", item.otherUser.name);
        intent.putExtra("avatar", item.otherUser.avatar);
        intent.putExtra("userId", item.otherUser.id);
        intent.putExtra("cover_path", item.getCover());
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }
}
