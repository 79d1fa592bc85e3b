/*
 * Runs a room that is not live yet through three loaders of one shape. A fresh bundle carries
 * roomId, the static loader makes one LiveService call with it, and its onLoadFinished hands the
 * wrapped result to a private presenter callback, which destroys the loader and acts only on
 * status "0". initUIData must run first, since it sets roomId and loads the info that fills
 * coverPath. startLive then passes coverPath to the pre-live screen, and subscribe leaves the
 * room, deletes it locally and closes the screen.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.presenter.FloorPresenter;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.view.LiveBeginView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * Presenter for a room that has not yet gone live. It loads the room info, starts the stream, or
 * cancels the room. roomId comes from the launching intent, and every loader reads it back from
 * its bundle under "room_id".
 */
public class LiveBeginPresenter extends BasePresenter2<LiveBeginView> implements FloorPresenter<LiveBeginView> {
    /**
     * Set only in initUIData; subscribe and startLive reuse it and so depend on that call.
     */
    String roomId;
    /**
     * The thumbnail or video address picked in onRoomInfoLoaded and sent as "cover_path" on start;
     * it is null when the info has not arrived or had neither address.
     */
    String coverPath;

    /**
     * 直播时间的格式化，显示为 时:分
     *
     * @param longtime 毫秒数
     */
    private String formatLiveTime(Long longtime) {
        // android.text.format.Time interprets the millis in the device's local timezone. The label
        // always reads as "today" and never shows a date.
        Time time = new Time();
        time.set(longtime);

        // Only the minute is zero-padded and the hour is not. For example, 9:05 renders as "9:05"
        // and 14:30 renders as "14:30".
        String timeString = getContext().getResources().getString(R.string.str_live_today,
                time.hour + ":" + ((time.minute >= 10) ? time.minute : ("0" + time.minute)));
        return timeString;
    }

    @Override
    public void subscribe() {
        Bundle data = new Bundle();
        // String.valueOf turns a null roomId into the literal text "null", so the loader never
        // receives a null id.
        data.putString("room_id", String.valueOf(roomId));
        // The "cancel" id is reused for this loader. restartLoader drops any earlier cancel
        // request that is still running.
        restartLoader(R.id.id_live_cancel, data, new SubscribeRoomLoader(getContext(), this));
    }

    /**
     * Being a static nested class, it holds no hidden reference to the presenter and reaches it
     * only through getPresenter, cast back to LiveBeginPresenter.
     */
    static class SubscribeRoomLoader extends HTTPDataLoader {
        public SubscribeRoomLoader(Context context, LiveBeginPresenter basePresenter) {
            super(context, basePresenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return subscribeRoom();
        }

        /**
         * Calls leaveRoom and returns null, so onSubscribeLoaded can judge only by the wrapper's
         * status code.
         */
        public Void subscribeRoom() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("room_id");
            ProcessorFactory.getProcessor(LiveService.class).leaveRoom(roomId);
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // The base loader's own handling runs before the presenter callback.
            super.onLoadFinished(loader, data);
            ((LiveBeginPresenter) getPresenter()).onSubscribeLoaded(loader, data);
        }
    }

    @Override
    public void startLive() {
        Bundle data = new Bundle();
        data.putString("room_id", String.valueOf(roomId));
        restartLoader(R.id.id_live_start, data, new StartRoomLoader(getContext(), this));
    }

    static class StartRoomLoader extends HTTPDataLoader {
        public StartRoomLoader(Context context, LiveBeginPresenter basePresenter) {
            super(context, basePresenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return startRoom();
        }

        /**
         * One startRoom call; onStartLoaded again sees only the status code.
         */
        public Void startRoom() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("room_id");
            ProcessorFactory.getProcessor(LiveService.class).startRoom(roomId);
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((LiveBeginPresenter) getPresenter()).onStartLoaded(loader, data);
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();

        // If the intent is absent, roomId stays null and the request is sent with the id "null".
        if (getContext().getIntent() != null) {
            // Only the "room_id" extra is read; an intent that lacks it also leaves roomId null.
            roomId = getContext().getIntent().getStringExtra("room_id");
        }
        Bundle data = new Bundle();
        data.putString("room_id", String.valueOf(roomId));
        // Each action has its own loader id, so restarting one leaves the other two alone.
        restartLoader(R.id.id_begin_progress, data, new RoomInfoLoader(getContext(), this));
    }

    static class RoomInfoLoader extends HTTPDataLoader {
        public RoomInfoLoader(Context context, LiveBeginPresenter basePresenter) {
            super(context, basePresenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadRoom();
        }

        /**
         * The only loader here that returns an entity; onRoomInfoLoaded casts it to VideoRoom.
         */
        public VideoRoom loadRoom() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("room_id");
            return ProcessorFactory.getProcessor(LiveService.class).getRoom(roomId);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((LiveBeginPresenter) getPresenter()).onRoomInfoLoaded(loader, data);
        }
    }

    private void onRoomInfoLoaded(Loader loader, EntityWrapper data) {
        // Each loader is destroyed as soon as it delivers. This stops a later restart of the same
        // id from redelivering an old result.
        destroyLoader(loader.getId());

        // Any result with a status other than "0" is ignored here and shows nothing.
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            // The cast holds because only RoomInfoLoader, through loadRoom, routes into this
            // callback.
            VideoRoom room = (VideoRoom) data.getEntity();

            // The VideoRoomElement copy provides the getters that the cover, title and start time
            // are read from.
            VideoRoomElement element = new VideoRoomElement();
            element.copyFrom(room);

            String coverUrl = element.getUri();
            String thumbCoverUrl = element.getSubUri();

            // only a thumbnail is kept as coverPath; the plain cover url is shown but not kept
            String displayCover;
            // The choice order is thumbnail, then video address, then plain cover. With no
            // thumbnail and a video address "v", coverPath and the shown cover both become "v";
            // with neither, coverPath keeps any earlier value.
            if(TextUtils.isEmpty(thumbCoverUrl)) {
                String largerThumbCoverUrl = element.getVideoUri();
                if(!TextUtils.isEmpty(largerThumbCoverUrl)) {
                    coverPath = largerThumbCoverUrl;
                    displayCover = largerThumbCoverUrl;
                } else {
                    displayCover = coverUrl;
                }
            } else {
                coverPath = thumbCoverUrl;
                displayCover = thumbCoverUrl;
            }

            // The title falls back from title to name to an empty string, so showRoomInfo never
            // gets null.
            String title = "";
            if(!TextUtils.isEmpty(element.getExtraMessage())) {
                title = element.getExtraMessage();
            } else if(!TextUtils.isEmpty(element.getMainMessage())) {
                title = element.getMainMessage();
            }

            // getStartTime is passed to formatLiveTime as a Long. A null value would fail on
            // unboxing inside Time.set.
            getView().showInfo(displayCover, title, formatLiveTime(element.getStartTime()));
        }
    }

    private void onStartLoaded(Loader loader, EntityWrapper data) {
        // Any other status shows nothing and the screen stays open.
        destroyLoader(loader.getId());

        if (TextUtils.equals(data.getStatusCode(), "0")) {
            // The pre-live screen receives the same identity extras that LiveStartPresenter sends
            // for state 1, plus the chosen cover.
            Intent intent = new Intent(getContext(), ActCampusLivePre.class);
            // String.valueOf gives the text "null" for a missing roomId here, as in the bundles;
            // name, avatar and userId are read from the logged-in user at the moment the start
            // succeeds.
            intent.putExtra("room_id", String.valueOf(roomId));
            intent.putExtra("name", LoochaCookie.getLoginUser().name);
            intent.putExtra("avatar", LoochaCookie.getLoginUser().avatar);
            intent.putExtra("userId", LoochaCookie.getLoginUser().getId());
            intent.putExtra("cover_path", coverPath);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
            // This screen finishes so that pressing back does not return to the unstarted room.
            getContext().finish();
        }
    }

    private void onSubscribeLoaded(Loader loader, EntityWrapper data) {
        destroyLoader(loader.getId());

        // This runs only when the server accepts the cancel. Only then is the room removed from
        // local storage.
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            try {
                // deleteRoom runs straight from this callback, not through a loader; a failure is
                // only printed, and the toast and finish still follow.
                ProcessorFactory.getProcessor(LiveService.class).deleteRoom(roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toast string shown after a successful cancel is the one named "subcribe_failed".
            ToastUtil.show(getContext(), R.string.str_subcribe_failed, Toast.LENGTH_SHORT);
            getContext().finish();
        }
    }
}
