package com.teltano.mvp.presenter.base;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.http.entity.EntityWrapper;

/**
 * A paged network presenter whose list is read from the local database: the network result is
 * stored by the processors, and the list is (re)queried from getLocalDBQueryUri through a cursor
 * loader, on start and on each content change.
 */
public abstract class BaseListPresenter<V> extends BasePresenter3<V> {
    /** The loader id of the local query. */
    protected int local_data_id;

    /**
     * The local list is queried under local_data_id, separate from the network request's loader.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(getContext(), getLocalDBQueryUri(), null, getLocalDBQuerySelection(),
                    getLocalDBQuerySelectionArgs(), getLocalDBQuerySortOrder());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onLocalDBQueryFinished(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    public BaseListPresenter() {
        super();
        // remote_data_id is already set by BasePresenter3's constructor, so the local query gets
        // the next id and never shares the network loader's. For example, a hashCode of 1000 gives
        // 1000 to the network and 1001 to the local query.
        local_data_id = remote_data_id + 1;
    }

    public abstract Uri getLocalDBQueryUri();

    public abstract String getLocalDBQuerySelection();

    public abstract String[] getLocalDBQuerySelectionArgs();

    /**
     * Null leaves the order to the content provider.
     */
    public String getLocalDBQuerySortOrder() {
        return null;
    }

    public abstract void onLocalDBQueryFinished(Cursor cursor);

    /**
     * The local list follows the database, so the network result itself needs no handling here.
     */
    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
    }

    /**
     * Starts the item's data over after the item changed: the first page is loaded again.
     */
    public void reInitUIData() {
        // Only the network is asked again; the cursor loader picks up the stored result when its
        // content changes.
        refreshData();
    }

    /**
     * Queries the local list again.
     */
    protected void restartCursorLoaderCallback() {
        // A subclass with no local list returns a null uri, and no query runs.
        if (getLocalDBQueryUri() != null) {
            restartLoader(local_data_id, null, cursorCallbacks);
        }
    }

    @Override
    public void onInnerStart() {
        super.onInnerStart();
        // The local query is restarted on every start, even when the network refresh is skipped.
        restartCursorLoaderCallback();
    }
}
