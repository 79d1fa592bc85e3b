/*
 * Turns a room id from the launching intent into the matching live-room screen, then closes its
 * own activity. initUIData reads "room_id" and finishes at once when it is missing or empty.
 * Otherwise RoomLoader fetches the VideoRoom in the background and hands the wrapper to
 * handleRoomResult. That method picks a target screen from the room state and the current login,
 * or shows a toast for certain error codes. In every case it then passes the room to
 * CampusSettings.startLiveRoom and finishes.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLiveLooker;
import com.teltano.loochadroid.live.appui.ActCampusLiveOnOfQiniuSDK;
import com.teltano.loochadroid.live.appui.ActCampusLivePlayOrder;
import com.teltano.loochadroid.live.appui.ActCampusLiveReplayVideo;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.LivePrePresenter;
import com.teltano.loochadroid.live.mvp.view.LivePreView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * 直播间入口，根据id自动跳转到对应的房间
 */
public class RoomEntryPresenter extends BasePresenter2<LivePreView> implements LivePrePresenter<LivePreView> {
    /**
     * Taken from the "room_id" extra; it is also passed to RoomLoader in a bundle and reused in
     * the owner's branch.
     */
    String roomId;

    /**
     * Set only when a status "0" response carries a room; otherwise it stays null and null goes to
     * startLiveRoom.
     */
    VideoRoom room;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra("room_id");
        }
        if (!TextUtils.isEmpty(roomId)) {
            Bundle bundle = new Bundle();
            bundle.putString("room_id", roomId);
            // The bundle is how RoomLoader gets the id, since loadRoom reads "room_id" from its
            // bundle args.
            restartLoader(R.id.id_desc, bundle, new RoomLoader(getContext(), this));
        } else {
            getContext().finish();
        }

    }

    /**
     * Destroys the finished loader first. Every path, including a null wrapper or an unknown
     * status, still reaches startLiveRoom and finish.
     */
    public void handleRoomResult(Loader<EntityWrapper<VideoRoom>> loader, EntityWrapper<VideoRoom> entityWrapper) {
        destroyLoader(loader.getId());
        if (entityWrapper != null) {
            if (TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
                VideoRoom videoRoom = entityWrapper.getEntity();
                int roomState = 0;
                Intent intent = null;
                if (videoRoom != null) {
                    roomState = videoRoom.state;
                    room = videoRoom;
                    // The owner check comes first: a logged-in owner with state 1, 32 or 0 opens
                    // ActCampusLiveOnOfQiniuSDK. Any other viewer goes by state: 1 or 8 opens the
                    // looker, 4 the replay, 2 the play-order screen, and other states open
                    // nothing. Example: with state 1 the owner reaches the Qiniu screen and anyone
                    // else reaches ActCampusLiveLooker, while an owner with state 8 also reaches
                    // the looker.
                    if (LoochaCookie.isLoginPass() && TextUtils.equals(LoochaCookie.getLoginUser().getId(), videoRoom.user.id) && (roomState == 1 || roomState == 32 || roomState == 0)) {
                        intent = new Intent(getContext(), ActCampusLiveOnOfQiniuSDK.class);
                        // room_id here is the id from the launching intent; the other branches use
                        // videoRoom.id.
                        intent.putExtra("room_id", String.valueOf(roomId));
                        intent.putExtra("name", LoochaCookie.getLoginUser().name);
                        intent.putExtra("avatar", LoochaCookie.getLoginUser().avatar);
                        intent.putExtra("userId", LoochaCookie.getLoginUser().getId());
                        intent.putExtra("cover_path", videoRoom.getCoverPath());
                        intent.putExtra("rtmp_url", videoRoom.url);
                        intent.putExtra("cacheContent", videoRoom);
                        // This branch starts its own activity and then clears intent, so the shared
                        // start below does not fire again for the same intent.
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                        intent = null;
                    } else if (roomState == 1 || roomState == 8) {
                        intent = new Intent(getContext(), ActCampusLiveLooker.class);
                        intent.putExtra("room_id", String.valueOf(videoRoom.id));
                        intent.putExtra("cover_path", videoRoom.getCoverPath());
                        intent.putExtra("cacheContent", videoRoom);
                    } else if (roomState == 4) {
                        intent = new Intent(getContext(), ActCampusLiveReplayVideo.class);
                        intent.putExtra("room_id", String.valueOf(videoRoom.id));
                        intent.putExtra("cover_path", videoRoom.getCoverPath());
                        intent.putExtra("cacheContent", videoRoom);
                    } else if (roomState == 2) {
                        intent = new Intent(getContext(), ActCampusLivePlayOrder.class);
                        intent.putExtra("room_id", String.valueOf(videoRoom.id));
                        intent.putExtra("cover_path", videoRoom.getCoverPath());
                        intent.putExtra("cacheContent", videoRoom);
                    }
                    if (intent != null) {
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }
                }
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93021")) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_live_order_cancel_title));
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93020")) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_live_finish));
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93019")) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_liver_leave));
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93018")) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_live_room_hot));
            }
        }
        // Runs after every outcome, so this entry activity closes even when no screen was opened.
        CampusSettings.startLiveRoom(room);
        getContext().finish();
    }

    /**
     * Loader started by initUIData under id_desc. Its background task fetches the VideoRoom for
     * the bundled id, and the finished wrapper goes to handleRoomResult.
     */
    static class RoomLoader extends HTTPDataLoader {

        public RoomLoader(Context context, RoomEntryPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadRoom();
        }

        public VideoRoom loadRoom() throws ConnectException, HttpException, HttpRequestStatusException {
            // The bundle args come from initUIData, which starts this loader only with a non-empty
            // room id.
            String roomId = getBundleArgs().getString("room_id");
            return ProcessorFactory.getInstance(LiveService.class).getRoom(roomId);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            // The base class handles the finish before the presenter routes and finishes the
            // activity.
            super.onLoadFinished(loader, entityWrapper);
            ((RoomEntryPresenter) (getPresenter())).handleRoomResult(loader, entityWrapper);
        }
    }
}
