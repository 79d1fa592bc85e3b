/*
 * Lists the user's chat rooms. The base list presenter runs doNetDataLoadingTask for the network
 * fetch, then queries the local chat room table with the methods below and hands the cursor to the
 * view. openChatRoom and selectChatRoom are the two ways a tapped row is used.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**
 * The user's chat rooms: fetched from the server (stored by the chat room service) and shown from
 * the local list; a tap opens a room, or, when picking, returns it to the caller (its id as
 * "other_user", its name, type 5).
 */
public class ChatRoomListPresenterImpl extends BaseListPresenter<ChatRoomListView> implements ChatRoomListPresenter<ChatRoomListView> {
    /** The rooms of one page. */
    private static final int PAGE = 20;

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Always requests the same first page of PAGE rooms; the first argument is null and the
        // last is 0.
        return ProcessorFactory.getProcessor(ChatRoomService.class).fetchChatRooms(null, PAGE, 0);
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.CHAT_ROOM_URI;
    }

    @Override
    public String getLocalDBQuerySelection() {
        // A null selection with null args queries every stored room.
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return null;
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        // Orders the rooms newest first by their _time column.
        return "_time DESC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().showChatRooms(cursor, true);
    }

    @Override
    public void openChatRoom(String id) {
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getChatRoomActivity());
        // The room screen is resolved through ActivityRouter and receives the room id as
        // "group_Id".
        intent.putExtra("group_Id", id);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void selectChatRoom(String id, String name) {
        Intent data = new Intent();
        data.putExtra("other_user", id);
        data.putExtra("name", name);
        data.putExtra("type", 5);
        // Sets the result on the calling activity and closes it, so the picker returns straight to
        // the screen that started it.
        getContext().setResult(Activity.RESULT_OK, data);
        getContext().finish();
    }
}
