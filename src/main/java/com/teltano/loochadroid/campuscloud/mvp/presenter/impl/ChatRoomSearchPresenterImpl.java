/*
 * Lists a chat room's messages and searches them. initUIData takes the room id from the intent,
 * and the base list presenter then queries the local message table, oldest first. The view hands
 * that cursor back through setCursor. search starts SearchLoader, whose matches go to the view
 * newest first. Tapping a match looks up its row in the stored cursor and selects that position.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomSearchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**
 * Searches the messages of a chat room (the screen's intent "group_Id"): the room's messages are
 * listed from the local store, the search lists the messages whose text holds the keyword, and a
 * picked result scrolls the room to that message.
 */
public class ChatRoomSearchPresenterImpl extends BaseListPresenter<ChatRoomView> implements ChatRoomSearchPresenter<ChatRoomView> {
    private String groupId;
    /**
     * The room's full message cursor as given by the view; the result click searches it for
     * positions, so it must be set before a result is tapped.
     */
    private Cursor messages;
    /**
     * Fixed for each instance, so every new search restarts the same loader and its cursor
     * replaces the previous results.
     */
    private final int searchLoaderId = hashCode() + 2;

    @Override
    public void initUIData() {
        Intent intent = getContext().getIntent();
        // Read before super.initUIData(), so the local query methods already see the room id.
        groupId = intent == null ? null : intent.getStringExtra("group_Id");
        super.initUIData();
        if (groupId != null) {
            try {
                // A non-numeric id leaves the view without a numeric group id; the string id still
                // drives the queries.
                getView().setGroupId(Long.parseLong(groupId));
            } catch (NumberFormatException e) {
            }
        }
        // The search bar shows where the room's settings ask for it ("need_show"); the room itself keeps its editor.
        if (intent != null && intent.getBooleanExtra("need_show", false)) {
            getView().showSearchBar();
        }
    }

    @Override
    protected boolean needLoadNetDataOnStart() {
        return false;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return null;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        // Without a room id the query URI is null.
        return groupId == null ? null : ProviderUris.URI_CHAT_ROOM_MESSAGE;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_owner_id=?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{groupId};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_time ASC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().onCursorLoaded(cursor, false);
    }

    @Override
    public void setCursor(Cursor cursor) {
        messages = cursor;
    }

    @Override
    public void search(String keyword) {
        // An empty keyword or a missing room is ignored, so the previous results stay.
        if (TextUtils.isEmpty(keyword) || groupId == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("groupId", groupId);
        restartLoader(searchLoaderId, args, new SearchLoader(getContext(), this));
    }

    /**
     * The clear button empties the search; a result scrolls the room to its message.
     */
    @Override
    public void handleClick(int id, String messageId) {
        if (id == R.id.search_box_clear) {
            getView().clearSearchInput();
        } else if (id == R.id.id_go_back) {
            getContext().finish();
        } else if (id == R.id.id_item && messageId != null && messages != null && !messages.isClosed()) {
            // Walks the cursor from row 0 until a row's _id equals the tapped id; if "42" is in
            // the third row, the view selects position 2. A missing _id column or no match ends
            // the loop with nothing changed.
            int column = messages.getColumnIndex("_id");
            for (int i = 0; column >= 0 && messages.moveToPosition(i); i++) {
                if (TextUtils.equals(messageId, messages.getString(column))) {
                    getView().setSelectedPosition(i);
                    // After the position is selected, the message list's cursor loader is
                    // restarted.
                    restartCursorLoaderCallback();
                    break;
                }
            }
        }
    }

    static class SearchLoader extends PresenterLoader<Cursor, ChatRoomSearchPresenterImpl> {
        SearchLoader(Context context, ChatRoomSearchPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Cursor loadInBackground() {
            Bundle args = getBundleArgs();
            // The keyword is wrapped in % so it matches anywhere in the text; a % or _ typed by
            // the user also acts as a wildcard.
            return getContext().getContentResolver().query(ProviderUris.URI_CHAT_ROOM_MESSAGE, null,
                    "_owner_id=? AND _conversation_text LIKE ?",
                    new String[]{args.getString("groupId"), "%" + args.getString("keyword") + "%"}, "_time DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            ChatRoomSearchPresenterImpl presenter = getPresenter();
            // The view may be gone when the search ends; in that case the cursor is not handed on.
            if (presenter != null && presenter.getView() != null) {
                presenter.getView().onCursorUpdated(cursor);
            }
        }
    }
}
