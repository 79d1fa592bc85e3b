/*
 * Drives a live room's anchor panel. bindRoom fills the view at once from the room's user and
 * favor state, then starts two loaders: one for the anchor's details and one for contributions.
 * onViewClick reads the user id from the clicked view's tag and routes the click. It opens the
 * contribution list, sends a follow request, opens a profile screen or opens the live history
 * list. The nested loaders run the server calls and pass their EntityWrapper results to private
 * callbacks, and each callback destroys its loader before it touches the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LiveInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AnchorInfoView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActLiveList;
import com.teltano.loochadroid.live.appui.ActLiveSpendList;
import com.teltano.loochadroid.live.loader.ContributeLoader;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.LiveUserAware;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.loochadroid.live.model.server.RewardRecord;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class LiveUserPresenter extends BasePresenter2<AnchorInfoView> implements LiveInfoPresenter<AnchorInfoView>, LiveUserAware<AnchorInfoView> {


    @Override
    public void onViewClick(View clickedView) {
        // The id comes from the tag under R.id.id_user_info and is passed on unchanged. A view
        // without that tag passes null to the started screen or loader.
        String user_id = (String) clickedView.getTag(R.id.id_user_info);
        switch (clickedView.getId()) {
            case R.id.id_contribution: {
                Intent intent = new Intent(getContext(), ActLiveSpendList.class);
                intent.putExtra("userId", user_id);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
            break;
            case R.id.id_follow: {
                // Following needs a logged-in user; otherwise only the login screen opens and no
                // request is made.
                if (LoochaCookie.isLoginPass()) {
                    Bundle bundle = new Bundle();
                    // AttentionLoader reads the id back from its bundle args under this same
                    // "userId" key, so the two keys must match.
                    bundle.putString("userId", user_id);
                    restartLoader(R.id.id_attention, bundle, new AttentionLoader(getContext(), this));
                } else {
                    CampusActivityManager.startLoginActivity(getContext());
                }
            }
            break;
            case R.id.id_live_more_info: {
                // The profile target is a CacheUser held in a second tag; with no such tag the
                // click does nothing.
                CacheUser cacheUser = (CacheUser) clickedView.getTag(R.id.id_user_function);
                if (cacheUser != null) {
                    // If the logged-in user is the anchor, their own space opens. A logged-out
                    // viewer or any other user gets the simple profile, with the CacheUser passed
                    // along.
                    if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(cacheUser.getUserId())) {
                        Intent intent = new Intent(getContext(), ActUserSpace.class);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    } else {
                        Intent intent = new Intent(getContext(), ActSimpleProfile.class);
                        intent.putExtra("cache_user", cacheUser);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }
                }
            }
            break;
            case R.id.id_live_history_list: {
                Intent intent = new Intent(getContext(), ActLiveList.class);
                intent.putExtra("userId", user_id);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
            break;
        }
    }


    private void onAnchorInfoLoaded(Loader<EntityWrapper<AnchorInfo>> loader, EntityWrapper<AnchorInfo> data) {
        // The loader is destroyed before the status check, so it is cleared whether or not the
        // request succeeded.
        destroyLoader(loader.getId());
        // Only status code "0" updates the view; any other code leaves the earlier anchor info on
        // screen.
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            AnchorInfo anchorInfo = data.getEntity();
            getView().setInfo(anchorInfo);
        }
    }

    @Override
    public void onRewardsLoaded(Loader<EntityWrapper<RewardList>> loader, EntityWrapper<RewardList> data) {
        destroyLoader(loader.getId());
        // A null wrapper, entity or rewards list skips setContributeInfo entirely.
        if (data != null) {
            RewardList rewards = data.getEntity();
            if (rewards != null && rewards.rewards != null) {
                // Avatars keep the list order, and null avatars are kept too. For example, three
                // reward records give a list of three avatar strings.
                List<String> avatars = new ArrayList<>();
                for (RewardRecord reward : rewards.rewards) {
                    avatars.add(reward.avatar);
                }
                getView().setContributeInfo(avatars);
            }
        }
    }

    /**
     * Fetches anchor details for the "userId" bundle argument. doHTTPDataLoadingTask delegates to
     * fetchAnchorInfo, and onLoadFinished forwards the wrapper to onAnchorInfoLoaded after the
     * base class has handled it.
     */
    static class AnchorInfoLoader extends HTTPDataLoader<AnchorInfo, LiveUserPresenter> {
        public AnchorInfoLoader(Context context, LiveUserPresenter presener) {
            super(context, presener);
        }

        public AnchorInfo fetchAnchorInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            return ProcessorFactory.getInstance(LiveService.class).getAnchorInfoByOther(userId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchAnchorInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            LiveUserPresenter presenter = getPresenter();
            presenter.onAnchorInfoLoaded(loader, data);
        }
    }

    /**
     * Sends a follow request with state "1" for the "userId" bundle argument. It returns no
     * entity, so the outcome is carried only by the wrapper's status code, which
     * onAttentionFinished checks.
     */
    static class AttentionLoader extends HTTPDataLoader<Void, LiveUserPresenter> {
        public AttentionLoader(Context context, LiveUserPresenter presener) {
            super(context, presener);
        }

        public Void requestAttention() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            ProcessorFactory.getInstance(LiveService.class).setAnchorState(userId, "1");
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestAttention();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            LiveUserPresenter presenter = getPresenter();
            presenter.onAttentionFinished(loader, data);
        }
    }

    private void onAttentionFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
        // On status "0" the view is told and a toast confirms. A broadcast with
        // BroadcastActions.attentionChanged also reaches any receivers registered for that action.
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            getView().onFollowSuccess();
            ToastUtil.show(getContext(), R.string.top_ten_has_attention, Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.attentionChanged);
            getContext().sendBroadcast(intent);
        } else if (!data.handleAlert) {
            ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void bindRoom(VideoRoom room) {
        // room.user must be non-null, since its id keys both loaders below.
        UserInfo userInfo = room.user;
        // The view shows the user and favor state before either loader returns.
        getView().setUserInfo(userInfo, room.favorState);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userInfo.getId());
        restartLoader(R.id.id_owner_l, bundle, new AnchorInfoLoader(getContext(), this));

        // The same bundle now holds userId, a limit of "5" and page_index "0". It goes to
        // ContributeLoader under its own loader id, so the two queries are tracked apart.
        bundle.putString("limit", "5");
        bundle.putString("page_index", "0");
        restartLoader(R.id.id_query_total_contribute, bundle, new ContributeLoader(getContext(), this));
    }


}
