/*
 * Lists the conversations of one category from the local database only: the base list presenter is
 * told not to load from the network, and it builds its query from the URI, selection, arguments
 * and sort order given here. initUIData reads the category from the launching intent, hands it to
 * the view as its mode, and uses it as the selection argument. The category must be stored before
 * super.initUIData runs, so that the query is built with it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.campuscloud.mvp.presenter.ConversationsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ConversationsView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**
 * The conversations of one category (the screen's intent "category", e.g. 6 for group messages):
 * read from the local conversation list, pinned first, then newest first.
 */
public class ConversationsPresenterImpl extends BaseListPresenter<ConversationsView> implements ConversationsPresenter<ConversationsView> {
    private int category;

    @Override
    public void initUIData() {
        Intent intent = getContext().getIntent();
        // A missing intent or a missing extra gives category 0, so the query then matches only
        // rows whose _category is "0".
        category = intent == null ? 0 : intent.getIntExtra("category", 0);
        getView().setViewMode(category);
        super.initUIData();
    }

    @Override
    public int getViewMode() {
        return category;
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
        return ProviderUris.CONVERSATIONS_URI;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_category=?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // The int category is turned into its string form because selection arguments are strings.
        // For example, 3 becomes "3" in place of the ? in "_category=?".
        return new String[]{String.valueOf(category)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_top_up DESC, _time DESC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().swapCursor(cursor, false);
    }
}
