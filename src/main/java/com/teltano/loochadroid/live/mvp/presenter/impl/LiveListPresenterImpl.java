/*
 * Presents a user's live rooms as a paged list and lets the owner end a room. BasePresenter3
 * drives paging: doNetDataLoadingTask asks LiveService for the rooms after lastIndex, and
 * onNetDataLoadFinished stores the new cursor and allLoaded flag and hands the rooms to the view.
 * Ending a room goes through RoomActionLoader, whose result comes back to handleRoomResult with
 * the room id it used. initUIData must run before loading, since it fixes userId for both the
 * requests and isOwnRoom.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.mvp.presenter.LiveListPresenter;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.view.LiveListView;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.model.server.VideoRoomObj;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Function: 直播列表
 */

public class LiveListPresenterImpl extends BasePresenter3<LiveListView> implements LiveListPresenter<LiveListView> {

    /**
     * Paging cursor from the server; it goes back to "0" on the first page or when the cursor is
     * negative.
     */
    String lastIndex = "0";
    /**
     * Kept as the string the server sends; "true" stops any more list requests until the first
     * page resets the cursor.
     */
    String allLoaded = "false";
    /**
     * The owner whose rooms are listed; set in initUIData from the "userId" extra, or else to the
     * logged-in user.
     */
    String userId = null;

    @Override
    public void openLivePreview(VideoRoom room) {
        Intent preIntent = new Intent(getContext(), ActCampusLivePre.class);
        // Only the room id goes with the intent.
        preIntent.putExtra("room_id", String.valueOf(room.id));
        CampusActivityManager.startActivity(getContext(), preIntent);
    }

    @Override
    public boolean isOwnRoom() {
        // TextUtils.equals is null-safe, so two null ids also count as the user's own room.
        return TextUtils.equals(userId, LoochaCookie.getLoochaUserId());
    }

    static class RoomActionLoader extends HTTPDataLoader {

        /**
         * Set by doRoomAction and read in onLoadFinished, so the id reaches handleRoomResult with
         * this loader rather than through the presenter.
         */
        String roomId;

        public RoomActionLoader(Context context, LiveListPresenterImpl presenter) {
            super(context, presenter);
        }

        public Void doRoomAction() throws ConnectException, HttpException, HttpRequestStatusException {
            roomId = getBundleArgs().getString("room_id");
            // Calls finishRoom and returns null, so only the status code reports the outcome.
            ProcessorFactory.<LiveService>getProcessor(LiveService.class).finishRoom(roomId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return doRoomAction();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            ((LiveListPresenterImpl) getPresenter()).handleRoomResult(loader, entityWrapper, roomId);
        }
    }

    @Override
    public void operateRoom(VideoRoom room) {
        // The dialog shown here is dismissed in handleRoomResult, on success and failure alike.
        showInteractingProgressDialog(com.teltano.loochadroid.R.string.str_process_now);
        Bundle bundle = new Bundle();
        // The bundle carries the id that the loader reads back; for room 12, the loader id below
        // is id_live_delete_id + 12.
        bundle.putString("room_id", String.valueOf(room.id));
        // The loader id is offset by the room id, so ending different rooms at once does not
        // restart the other loads; ids that do not parse give the same offset.
        restartLoader(R.id.id_live_delete_id + ConvertUtil.stringToInt(String.valueOf(room.id)), bundle, new RoomActionLoader(getContext(), this));
    }

    private void handleRoomResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper, String roomId) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // Only status "0" removes the room from the list; an empty room id still shows success but
        // leaves the list as it is.
        if (TextUtils.equals("0", entityWrapper.getStatusCode())) {
            if(!TextUtils.isEmpty(roomId)){
                getView().removeRoom(ConvertUtil.stringToLong(roomId));
            }
            ToastUtil.show(getContext(), R.string.str_operate_success, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(getContext(), R.string.str_operate_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Page "0" resets the cursor to "0" and allLoaded to "false", then asks from 0. A later
        // page sends the cursor from the last reply, say "20", and a cursor of "-1" is sent as
        // "0".
        if (TextUtils.equals(getPageIndex(), "0") || ConvertUtil.stringToInt(lastIndex) < 0) {
            lastIndex = "0";
        }
        if (TextUtils.equals(getPageIndex(), "0")) {
            allLoaded = "false";
        }
        // A first page clears allLoaded; later pages return null once all rooms have loaded.
        if (TextUtils.equals(allLoaded, "true")) {
            return null;
        }
        return ProcessorFactory.<LiveService>getProcessor(LiveService.class).getRoomObj(userId, lastIndex);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // A failed status or an empty entity changes nothing, so the next page repeats the same
        // cursor.
        if (TextUtils.equals(entityWrapper.getStatusCode(), "0") && null != entityWrapper.getEntity()) {
            VideoRoomObj obj = (VideoRoomObj) entityWrapper.getEntity();
            // Cursor and all-loaded flag are updated before the null list check, so an empty page
            // still moves the paging state forward.
            lastIndex = obj.getIndex();
            allLoaded = obj.getAll();
            if (null == obj.list) {
                // A reply with no list passes an empty list in append mode, on the first page as
                // well.
                getView().showRooms(new ArrayList<>(), true);
                return;
            }
            // Later pages are added to the list; page "0" replaces it.
            if (!TextUtils.equals(getPageIndex(), "0")) {
                getView().showRooms(obj.list, true);
            } else {
                getView().showRooms(obj.list, false);
            }
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
        }
        // With no user in the intent, the list shows the logged-in user's rooms, so isOwnRoom is
        // then true.
        if (TextUtils.isEmpty(userId)) {
            userId = LoochaCookie.getLoochaUserId();
        }
    }
}
