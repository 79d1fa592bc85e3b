/*
 * Loads one page of live rooms of list type 1 from LiveService, gives the list to the view, and
 * opens the room preview screen when a room is clicked. The page index comes from the
 * BasePresenter3 base. Each clicked item view carries its VideoRoomElement as a tag, and
 * handleClick reads the room back from that tag.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.LiveNewPresenter;
import com.teltano.loochadroid.live.mvp.view.ILiveNewView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

/**
 * The "new" page of the live main screen: the newest rooms (list type 1), paged.
 */
public class LiveNewPresenterImpl extends BasePresenter3<ILiveNewView> implements LiveNewPresenter<ILiveNewView> {
    /**
     * The list type passed to loadRoomList together with the page index.
     */
    private static final int TYPE_NEW = 1;

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Runs the request for the current page index. Connection and HTTP errors go up to the
        // caller unchanged.
        return ProcessorFactory.getInstance(LiveService.class).loadRoomList(getPageIndex(), TYPE_NEW);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // The list is shown only when a wrapper came back with status code "0" and a non-null
        // entity. Any other result leaves the view as it was. The entity is cast to
        // List<VideoRoomElement> without a check.
        if (data != null && TextUtils.equals(data.getStatusCode(), "0") && data.getEntity() != null) {
            // The first page replaces the grid and scrolls it to the top.
            getView().setItems((List<VideoRoomElement>) data.getEntity(), TextUtils.equals(getPageIndex(), "0"));
        }
    }

    @Override
    public void handleClick(View v) {
        VideoRoomElement room = (VideoRoomElement) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        // A view with no room tag ignores the click.
        if (room == null) {
            return;
        }
        // The preview screen gets the room id as a string, plus the host's name, avatar and user
        // id, the cover and the online count, as extras under these keys.
        Intent intent = new Intent(getContext(), ActCampusLivePre.class);
        intent.putExtra("room_id", String.valueOf(room.videoId));
        intent.putExtra("name", room.userName);
        intent.putExtra("avatar", room.avatar);
        intent.putExtra("userId", room.userId);
        intent.putExtra("cover_path", room.getVideoUri());
        intent.putExtra("online_number", room.getOnlineNumber());
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }
}
