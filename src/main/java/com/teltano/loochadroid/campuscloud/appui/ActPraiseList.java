/*
 * Lists the visitors or praisers of one space owner from the local visitor table, under a header
 * of counts fetched from the server. onCreate reads the type and owner from the extras and builds
 * the header and an inline CursorAdapter. It then starts a CursorLoader on the rows matching both
 * owner and flag and calls load. load runs getVisitorStats from VisitorService on LoochaExecutor
 * and posts the returned pair back to the UI thread for the header. The list itself changes only
 * through the loader's cursor, never from load's result.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.model.VisitorService;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

/**
 * The people who visited ("type" 0) or praised ("type" 2) the space of a user ("space_owner_id"):
 * their count and today's in the head, the people newest first.
 */
public class ActPraiseList extends ActSlidingBase implements LoaderManager.LoaderCallbacks<Cursor> {

    private int type;
    private String ownerId;
    private TextView sumView;
    private TextView todayView;
    private CursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "type" extra the page lists visitors.
        type = getIntent().getIntExtra("type", CacheVisitor.FLAG_VISITOR);
        ownerId = getIntent().getStringExtra("space_owner_id");
        String title = getIntent().getStringExtra("title");
        // An explicit title wins; without one the title follows the type, praised for FLAG_PRAISED
        // and visitors for anything else.
        if (title != null) {
            setTitleText(title);
        } else {
            setTitleRes(type == CacheVisitor.FLAG_PRAISED ? R.string.praised : R.string.space_visitor);
        }
        View body = setBodyLayout(R.layout.layout_praise_list);
        ListView list = (ListView) body.findViewById(R.id.id_list);
        // Inflated against the list for its layout params, but not attached; addHeaderView
        // attaches it.
        View head = LayoutInflater.from(this).inflate(R.layout.layout_praise_list_head, list, false);
        sumView = (TextView) head.findViewById(R.id.id_count);
        todayView = (TextView) head.findViewById(R.id.id_content);
        // The header is added before setAdapter, which older ListView versions require; it also
        // shifts item positions by one.
        list.addHeaderView(head);
        // The adapter starts with no cursor and flag 0, so it does no requery of its own; the
        // loader supplies every cursor.
        adapter = new CursorAdapter(this, null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.layout_praised_list_item, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Each row is read from the cursor's current position into a CacheVisitor, which
                // also feeds the avatar view.
                CacheVisitor visitor = new CacheVisitor(cursor);
                ((UserAvatarView) view.findViewById(R.id.id_avatar)).setCacheUser(new CacheUser(visitor.userId, visitor.name, visitor.avatar));
                ((TextView) view.findViewById(R.id.id_name)).setText(visitor.name);
                ((TextView) view.findViewById(R.id.id_time)).setText(TextUtils.isEmpty(visitor.time) ? ""
                        : TimeUtil.formatTime(context, ConvertUtil.stringToLong(visitor.time)));
            }
        };
        list.setAdapter(adapter);
        getSupportLoaderManager().initLoader(R.id.local_data, null, this);
        load();
    }

    /** Asks the server for the first page and the counts; the page is stored and the list follows. */
    private void load() {
        // The server call runs off the UI thread; only the header update is posted back.
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Pair<String, String> counts = null;
                // Any failure is only printed, leaving counts null, which the UI step shows as no
                // praise.
                try {
                    // The first page is asked for as "0", together with the type and the owner.
                    counts = ProcessorFactory.getProcessor(VisitorService.class).getVisitorStats(type, "0", ownerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy, so the posted Runnable can read the result.
                final Pair<String, String> shown = counts;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shown == null) {
                            // On failure only the count line changes; the today line keeps its
                            // layout text.
                            sumView.setText(R.string.has_no_praised);
                        } else {
                            // The pair's first value goes to the count view and its second to the
                            // today view.
                            sumView.setText(shown.first);
                            todayView.setText(shown.second);
                        }
                    }
                });
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The rows must match both the owner and the flag, so visitors and praisers of one owner
        // never mix.
        return new CursorLoader(this, ProviderUris.URI_VISITOR, null, "_owner_id=? AND _flag=?",
                new String[] { ownerId, String.valueOf(type) }, "_time DESC");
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
