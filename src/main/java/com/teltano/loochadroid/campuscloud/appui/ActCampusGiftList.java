/*
 * Shows the gifts one user has received in a pull-to-refresh list. The page never takes rows from
 * the network call directly. The background fetch through SpaceGiftApi's processor writes into the
 * space gift provider table. A CursorLoader reads that table and feeds AdapterCampusGifts. The
 * user must be read before the loader starts, because onCreateLoader and load both use
 * user.userId. Paging is by offset: a pull down asks from 0, and a pull up asks from the number of
 * rows the adapter already holds.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceGiftApi;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterCampusGifts;

import java.util.concurrent.Callable;

/**
 * The gifts a user ("cache_user") has received: SpaceGiftProcessor loads them into the space gift
 * table, AdapterCampusGifts lists that user's rows, newest first. Pulling down reloads, pulling up
 * loads the older ones.
 */
public class ActCampusGiftList extends ActSlidingBase implements LoaderManager.LoaderCallbacks<Cursor>,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private CacheUser user;
    private AdapterCampusGifts adapter;
    private PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_gift_store_list);
        setBodyLayout(R.layout.layout_campus_gifts);
        // Without a "cache_user" extra the page closes at once, before the loader or the fetch
        // could dereference a null user.
        user = (CacheUser) getIntent().getSerializableExtra("cache_user");
        if (user == null) {
            finish();
            return;
        }
        adapter = new AdapterCampusGifts(this);
        adapter.setUser(user);
        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        // BOTH turns on the pull down and the pull up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setAdapter(adapter);
        // Starting the loader first shows whatever rows are already stored for this user while
        // load(0) fetches newer ones.
        getSupportLoaderManager().initLoader(R.id.id_query_common, null, this);
        load(0);
    }

    /** Loads the gifts after the first "count" ones (0: the newest) in the background. */
    private void load(final int count) {
        // Copied into a final local so the Callable can capture it.
        final String ownerId = user.userId;
        loadInBackground(listView, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The offset goes to the processor as a string, with the owner id as the second
                // argument.
                return ProcessorFactory.getProcessor(SpaceGiftApi.class).loadGiftMessages(String.valueOf(count), ownerId);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The adapter's row count is the offset; with 20 gifts shown this asks for the gifts after
        // the first 20.
        load(adapter.getCount());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, ProviderUris.URI_SPACE_GIFT, null, "_owner_id=?", new String[] { user.userId },
                "_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader keeps ownership of the cursor, so it is swapped in rather than changed, which
        // would close it.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference when the loader's cursor is about to become invalid.
        adapter.swapCursor(null);
    }
}
