/*
 * Lists one user's signatures in a pull-to-refresh list built in code. The owner id is the
 * "userId" extra, or the signed-in user's id when that extra is null or empty. That id filters the
 * CursorLoader over the signature table and is sent with the background space-list fetch through
 * SpaceListRequest. Rows reach the list only through the provider, never from the fetch's return
 * value. Paging counts pages in the page field rather than rows: a pull down resets it to 0, and
 * each pull up asks for the next page.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterCampusSignature;

import java.util.concurrent.Callable;

/**
 * The signatures (mood lines) a user ("userId"; without it the signed-in user's own history) has
 * written, newest first: the user's space list is loaded, whose signature posts are kept in the
 * signature table, and AdapterCampusSignature lists that user's rows. Pulling down reloads,
 * pulling up loads the older ones.
 */
public class ActCampusSignatureList extends ActSlidingBase implements LoaderManager.LoaderCallbacks<Cursor>,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private String userId;
    private AdapterCampusSignature adapter;
    private PullToRefreshListView listView;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_space_signature_title);
        userId = getIntent().getStringExtra("userId");
        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(userId)) {
            userId = LoochaCookie.getLoochaUserId();
        }
        adapter = new AdapterCampusSignature(this);
        // The list is created in code, so it gets its id and refresh setup here instead of from a
        // layout.
        listView = new PullToRefreshListView(this);
        listView.setId(R.id.id_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setAdapter(adapter);
        setBody(listView);
        // The loader shows rows already stored for this user while load(0) asks the server for the
        // newest page.
        getSupportLoaderManager().initLoader(R.id.id_query_common, null, this);
        load(0);
    }

    /** Loads the page of the user's space list (0: the newest) in the background. */
    private void load(final int index) {
        // Copied into a final local so the Callable can capture it.
        final String ownerId = userId;
        loadInBackground(listView, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The owner id and the page index, as a string, go to the processor.
                return ProcessorFactory.getProcessor(SpaceListRequest.class).querySpaceList(ownerId, String.valueOf(index));
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down starts over at page 0, so the next pull up asks for page 1 again.
        page = 0;
        load(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pre-increment: the first pull up after opening asks for page 1, the next one for page 2.
        load(++page);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only this owner's rows are shown, with the most recently created first.
        return new CursorLoader(this, ProviderUris.SIGNATURE_URI, null, "_owner_id=?", new String[] { userId }, "_create_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader owns the cursor, so it is swapped in and not closed here.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor before the loader invalidates it.
        adapter.swapCursor(null);
    }
}
