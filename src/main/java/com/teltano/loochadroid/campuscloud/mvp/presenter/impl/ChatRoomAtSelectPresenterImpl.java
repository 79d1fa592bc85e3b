/*
 * Loads a chat room's members into the view as a Cursor through a support loader. initUIData
 * starts the loader, each searchMembers call restarts it with the new keyword, and the background
 * query goes to ChatRoomService.queryMembers with the group id and that keyword.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomAtSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.IChatRoomAtSelectView;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The members of a chat room that can be mentioned: all of them, or those whose name or nick
 * holds the keyword.
 */
public class ChatRoomAtSelectPresenterImpl extends BasePresenter<Context, IChatRoomAtSelectView>
        implements ChatRoomAtSelectPresenter<IChatRoomAtSelectView>, LoaderManager.LoaderCallbacks<Cursor> {
    private final String groupId;
    /**
     * Null until searchMembers is called, so the first load queries with a null keyword.
     */
    private String keyword;

    public ChatRoomAtSelectPresenterImpl(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // The loader id is this presenter's hashCode, so searchMembers restarts this same loader.
        restartLoader(hashCode(), null, this);
    }

    @Override
    public void searchMembers(String keyword) {
        this.keyword = keyword;
        restartLoader(hashCode(), null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The keyword is captured when the loader is created, so a new keyword takes effect only
        // through a restart.
        final String key = keyword;
        return new android.support.v4.content.AsyncTaskLoader<Cursor>(getContext()) {
            @Override
            protected void onStartLoading() {
                // Forces a load each time the loader starts, since no result is kept to deliver.
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                return ProcessorFactory.getProcessor(ChatRoomService.class).queryMembers(groupId, key);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // When getView is null the cursor is not passed on.
        if (getView() != null) {
            getView().setCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
