/*
 * Lists the online users of a live room page by page and lets a room manager mute one of them.
 * initUIData must run before the first load: it reads the room id, manager flag and excluded user
 * id from the launching intent and creates the empty list that later pages append to.
 * onNetDataLoadFinished replaces the list for page "0" and appends for later pages, drops the
 * excluded user and updates the member count. setMute asks for confirmation, then restarts a
 * SilenceLoader that calls setRoomState. On status "0" the loader hands back to updateUserState,
 * which sets that user's state and redraws; several known error codes only produce toasts.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.HistoryPresenter;
import com.teltano.loochadroid.live.mvp.view.LiveRoomUsersView;
import com.teltano.loochadroid.live.model.server.VideoRoomRealTimeUser;
import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * 直播间用户信息
 */
public class LiveRoomUsersPresenter extends BasePresenter3<LiveRoomUsersView> implements
        HistoryPresenter<LiveRoomUsersView> {

    /**
     * Accumulates every loaded page plus the member count shown in the header. It is created in
     * initUIData.
     */
    VideoRoomRealTimeUser roomUsers;
    /**
     * Keeps "-1" until initUIData copies "room_id" from the intent; both loading and muting send
     * whatever value is held here.
     */
    String roomId = "-1";//房间号
    /**
     * Comes from the "_show_flag" extra and is passed to the view as manager mode.
     */
    boolean showFlag = false;
    /**
     * A user with this id is removed from every loaded page and from the count.
     */
    String targetUserId;

    static class SilenceLoader extends HTTPDataLoader {

        public SilenceLoader(Context context, LiveRoomUsersPresenter liveRoomUsersPresenter) {
            super(context, liveRoomUsersPresenter);
        }

        /**
         * All four values come from the Bundle built in setMute's confirm handler, which always
         * sends end_time 0.
         */
        public Void silenceUser() throws ConnectException,
                HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String target_uid = bundle.getString("other_id");
            String state = bundle.getString("state");
            String roomId = bundle.getString("chat_room_info");
            long endTime = bundle.getLong("end_time");
            ProcessorFactory.getService(LiveService.class).setRoomState(roomId, target_uid, endTime, state);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return silenceUser();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // Status "0" goes on to update the local list. The codes 93006, 93010, 1 and 6 each
            // show a toast, and any other code shows nothing.
            if (TextUtils.equals(data.getStatusCode(), "0")) {
                LiveRoomUsersPresenter historyPresenter = (LiveRoomUsersPresenter) getPresenter();
                // The loader keeps no fields, so uid and state are read again from the same
                // arguments the request used.
                final String uid = getBundleArgs().getString("other_id");
                final String state = getBundleArgs().getString("state");
                historyPresenter.updateUserState(loader, data, uid, state);
            } else if (TextUtils.equals(data.getStatusCode(), "93006")) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.str_live_error_noability, Toast.LENGTH_SHORT);

            } else if (TextUtils.equals(data.getStatusCode(), "93010")) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.user_not_exist_or_deleted, Toast.LENGTH_SHORT);

            } else if (TextUtils.equals(data.getStatusCode(), "1")) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.str_store_operation_fail, Toast.LENGTH_SHORT);

            } else if (TextUtils.equals(data.getStatusCode(), "6")) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Scans the loaded list for the first user whose id matches uid. It sets state 1 for "1" and 0
     * for anything else, then redraws. If no user matches, the view is not refreshed.
     */
    private void updateUserState(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, String uid, String state) {
        destroyLoader(loader.getId());
        for (VideoRoomUser user : roomUsers.list) {
            if (!TextUtils.equals(uid, user.user.id)) {
                continue;
            }
            if (TextUtils.equals(state, "1")) {
                user.state = 1;
            } else {
                user.state = 0;
            }
            getView().showMembers(roomUsers.list);
            break;
        }
    }

    @Override
    public void openUserProfile(VideoRoomUser user) {
        // Unlike the favourites screen, this always opens the other-user profile, even for the
        // logged-in user's own entry.
        CacheUser cacheUser = new CacheUser(user.user.id, user.user.name, user.user.avatar);
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
        intent.putExtra("cache_user", cacheUser);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void setMute(final String userId, final int state) {
        // Only the positive button starts the request; cancel just closes the dialog.
        new CustomDialog.Builder(getContext()).setTitle(com.teltano.loochadroid.campuscloud.R.string.string_loocha_exit_application_title).
                setContentText(com.teltano.loochadroid.campuscloud.R.string.sure_to_disallow_user_to_post).
                setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("other_id", userId);
                        // state travels as a string and roomId is read at click time, so the
                        // request uses the current room.
                        bundle.putString("state", String.valueOf(state));
                        bundle.putString("chat_room_info", roomId);
                        bundle.putLong("end_time", 0);
                        restartLoader(com.teltano.loochadroid.campuscloud.R.id.id_live_silence, bundle, new SilenceLoader(getContext(), LiveRoomUsersPresenter.this));
                    }
                }).
                setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException,
            HttpException, HttpRequestStatusException {
        return ProcessorFactory.getService(LiveService.class).getOnlineUsers(roomId, null, getPageIndex());
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra("room_id");
            showFlag = intent.getBooleanExtra("_show_flag", false);
            targetUserId = intent.getStringExtra("userId");
        }
        // Runs even when the intent is null; manager mode is then false.
        getView().setManagerMode(showFlag);
        roomUsers = new VideoRoomRealTimeUser();
        // Starts with an empty list so that appending a later page always has a list to add to.
        roomUsers.list = new ArrayList<VideoRoomUser>();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        if (TextUtils.equals(data.getStatusCode(), "0")
                && data.getEntity() != null) {
            if (((VideoRoomRealTimeUser) data.getEntity()).list != null) {
                // The page index is compared as the string "0". The first page replaces the list,
                // so a reload does not duplicate users.
                if (TextUtils.equals(getPageIndex(), "0")) {
                    roomUsers.list = ((VideoRoomRealTimeUser) data.getEntity()).list;
                } else {
                    roomUsers.list.addAll(((VideoRoomRealTimeUser) data.getEntity()).list);
                }
                // pNum is taken from the server response before the excluded user is subtracted.
                roomUsers.pNum = ((VideoRoomRealTimeUser) data.getEntity()).getPNum();
                if (roomUsers.list != null) {
                    for (int i = 0; i < roomUsers.list.size(); i++) {
                        // For example, a server count of 10 with the excluded user present on this
                        // page gives 9.
                        if (TextUtils.equals(roomUsers.list.get(i).user.id, targetUserId)) {
                            roomUsers.list.remove(i);
                            roomUsers.pNum--;
                        }
                    }
                }
                getView().showMembers(roomUsers.list);
            }
            // A missing or negative count is shown as "0".
            getView().setMemberCount(roomUsers.pNum != null && roomUsers.pNum >= 0 ? String.valueOf(roomUsers.pNum) : "0");
        }
    }
}
