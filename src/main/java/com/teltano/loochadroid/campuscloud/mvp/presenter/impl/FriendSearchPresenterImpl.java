/*
 * Runs a keyword search over friends through one loader whose id is this presenter's hash code, so
 * each new keyword restarts the same loader. The keyword is also kept in a field, so a change
 * reported for the friend URI (registered in initUIData) runs the search again. The nested loader
 * queries the friend processor in loadInBackground and hands the cursor to the view when it
 * finishes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendSearchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendSearchView;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * Searches the user's friends by a keyword (their names) in the local friend list and shows the
 * matches; an empty keyword clears the list. The search runs again when the friend list changes.
 */
public class FriendSearchPresenterImpl extends BasePresenter2<FriendSearchView> implements FriendSearchPresenter<FriendSearchView> {
    /**
     * Fixed for the life of this instance, so restartLoader and destroyLoader always address the
     * same search.
     */
    private final int searchLoaderId = hashCode();
    private String keyword;

    @Override
    public void initUIData() {
        super.initUIData();
        registerContentObserver(ProviderUris.FRIEND_URI);
    }

    @Override
    public void searchFriends(String keyword) {
        // The keyword is stored untrimmed before the check, so onContentChange later runs the
        // search again with the raw text.
        this.keyword = keyword;
        // Whitespace-only input counts as empty. For example, "  " destroys the loader and shows
        // null, so an old result is not left showing after the field is cleared.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            destroyLoader(searchLoaderId);
            getView().showFriends(null);
            return;
        }
        Bundle args = new Bundle();
        args.putString("keyword", keyword.trim());
        restartLoader(searchLoaderId, args, new SearchLoader(getContext(), this));
    }

    @Override
    protected void onContentChange(Uri uri) {
        // A whitespace-only keyword passes this check, but searchFriends then only clears the list
        // again.
        if (!TextUtils.isEmpty(keyword)) {
            searchFriends(keyword);
        }
    }

    static class SearchLoader extends PresenterLoader<Cursor, FriendSearchPresenterImpl> {
        SearchLoader(Context context, FriendSearchPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Cursor loadInBackground() {
            return ProcessorFactory.getProcessor(FriendProcessor.class).queryFriendsByKeyword(getBundleArgs().getString("keyword"), true);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            FriendSearchPresenterImpl presenter = getPresenter();
            // The loader may finish after the presenter or its view has gone. In that case the
            // cursor is not shown.
            if (presenter != null && presenter.getView() != null) {
                presenter.getView().showFriends(cursor);
            }
        }
    }
}
