/*
 * Loads a page of the signed-in user's favourites from LiveService, sets every entry's attentState
 * to 1 and hands the list to the view. Toggling attention for one entry puts it in a Bundle and
 * restarts an AttentionLoader, which sends the opposite state to the server in the background.
 * When the loader finishes, the presenter destroys it, flips the entry's local state, shows a
 * toast, refreshes the list and broadcasts ACTION_ATTENTION_CHANGED. Opening an entry's user leads
 * to the own-profile screen when that user is the logged-in one, and to the other-user profile
 * otherwise.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.AttentionPresenter;
import com.teltano.loochadroid.live.mvp.view.AttentionView;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class LiveFavorPresenter extends BasePresenter3<AttentionView> implements AttentionPresenter<AttentionView> {

    /**
     * Holds only the most recently loaded page; each successful load replaces it rather than
     * appending.
     */
    List<VideoFavorInfo> favorList;

    @Override
    public void requestAttention(VideoFavorInfo item) {
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // AttentionLoader.toggleAttention reads the entry back under this same "cacheContent" key.
        bundle.putSerializable("cacheContent", item);
        // The fixed id_attention id is what updateAttentionState later passes to destroyLoader
        // through loader.getId().
        restartLoader(com.teltano.loochadroid.circle.R.id.id_attention, bundle, new AttentionLoader(getContext(), this));
    }

    @Override
    public void openOtherUser(VideoFavorInfo item) {
        if (item == null) {
            return;
        }
        CacheUser cacheUser = new CacheUser(item.otherUser.id, item.otherUser.name, item.otherUser.avatar);
        if (cacheUser != null) {
            // A visitor who is not logged in, or any user id other than the logged-in one, gets
            // the other-user profile with the CacheUser attached. Only the logged-in user's own
            // entry goes to the own-profile screen.
            if (!LoochaCookie.isLoginPass() || !LoochaCookie.getLoochaUserId().equals(cacheUser.getUserId())) {
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
                intent.putExtra("cache_user", cacheUser);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            } else {
                Intent profileIntent = new Intent(getContext(), ActivityRouter.getInstance().getMyProfileActivity());
                CampusActivityManager.startActivityWithCheck(getContext(), profileIntent);
            }
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getService(LiveService.class).getFavorList(getPageIndex());
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        if (TextUtils.equals(data.getStatusCode(), "0")
                && data.getEntity() != null) {
            favorList = (List<VideoFavorInfo>) data.getEntity();
            if (favorList.size() > 0) {
                for (VideoFavorInfo videoFavorInfo : favorList) {
                    // Every entry in the favourites list is treated as already followed, so the
                    // first toggle on any entry sends "0".
                    videoFavorInfo.attentState = 1;
                }
                // On an empty list the view is not called, so whatever it last showed stays on
                // screen.
                getView().showHosts(favorList);
            }
        }
    }

    static class AttentionLoader extends HTTPDataLoader {

        VideoFavorInfo favorInfo;

        public AttentionLoader(Context context, LiveFavorPresenter attentionPresenter) {
            super(context, attentionPresenter);
        }

        public Void toggleAttention() throws ConnectException, HttpException,
                HttpRequestStatusException {
            // The entry is kept in a field because onLoadFinished runs after the background task
            // and must pass the same object to the presenter.
            favorInfo = (VideoFavorInfo) getBundleArgs().getSerializable("cacheContent");
            String state;
            // For example, attentState 1 sends "0" (unfollow); any other value, such as 0, sends
            // "1".
            if (favorInfo.attentState.intValue() == 1) {
                state = String.valueOf(0);
            } else {
                state = String.valueOf(1);
            }
            ProcessorFactory.getService(LiveService.class).setAnchorState(favorInfo.otherUser.id, state);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return toggleAttention();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            LiveFavorPresenter attentionPresenter = (LiveFavorPresenter) getPresenter();
            attentionPresenter.updateAttentionState(loader, data, favorInfo);

        }
    }

    /**
     * Only status "0" changes the entry, toasts and broadcasts. Any other status leaves the item
     * and list untouched.
     */
    private void updateAttentionState(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, VideoFavorInfo item) {
        destroyLoader(loader.getId());
        int newState = 1;
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            // The local flip mirrors the value toggleAttention sent: 1 becomes 0 with the unfollow
            // toast, 0 becomes 1 with the success toast.
            newState = ConvertUtil.returnInt(item.attentState) == 1 ? 0 : 1;
            switch (newState) {
                case 0:
                    ToastUtil.show(getContext(), R.string.top_ten_unattention, Toast.LENGTH_SHORT);
                    item.attentState = newState;
                    break;
                case 1:
                    ToastUtil.show(getContext(), R.string.top_ten_attention_success, Toast.LENGTH_SHORT);
                    item.attentState = newState;
                    break;
            }
            getView().refreshList();
            Intent intent = new Intent();
            // Sent after the local update so that receivers of ACTION_ATTENTION_CHANGED elsewhere
            // can reload and see the new state.
            intent.setAction(BroadcastActions.ACTION_ATTENTION_CHANGED);
            getContext().sendBroadcast(intent);
        }
    }
}
