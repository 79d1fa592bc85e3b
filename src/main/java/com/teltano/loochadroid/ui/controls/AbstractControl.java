/*
 * List-based control that inflates a list layout, wires its empty view, headers, footer and
 * adapter, and feeds local query cursors into that adapter. Adapter callbacks for changed or
 * invalidated content rerun startQuery, which marks the adapter loading and blanks the empty text.
 * onQueryResult swaps the cursor in and clears loading; on the first result only, it decides
 * whether to refresh from the network. Lifecycle calls pause, resume or release the adapter.
 * onDestroy detaches the adapter, so a cursor posted late from another thread is closed instead of
 * used.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.drawing.Cleanable;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter.ContentListener;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractControl extends AbstractAsyncControl implements OnScrollListener,
        Cleanable, ContentListener {

    public AbstractControl(Context context) {
        super(context);
    }

    public AbstractControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Separate from the base class's private flag; set at the end of inflateContent and checked by
     * onResume, so inflation runs once.
     */
    protected boolean inflated = false;
    protected boolean pendingInit = false;
    public TextView emptyText;
    public ListView listView;
    public LoadContentAdapter contentAdapter;

    /**
     * The default null leaves the list without an adapter; subclasses return the adapter that
     * setupAdapter installs.
     */
    public LoadContentAdapter getLoadContentAdapter() {
        return null;
    }

    public ListView getListContents() {
        return listView;
    }

    public CopyOnWriteArrayList<String> getSelectionArgs() {
        return selectionArgs;
    }

    @Override
    public void clean() {
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_base_content_control;
    }

    protected int getListViewId() {
        return R.id.id_loocha_base_list;
    }

    protected ListView getListView() {
        return (ListView) findViewById(getListViewId());
    }

    protected View getEmptyView() {
        return emptyText;
    }

    protected boolean showEmptyView() {
        return true;
    }

    protected View getEmptyHeaderView() {
        return null;
    }

    public View getHeadView() {
        return null;
    }

    public View getFootView() {
        return null;
    }

    protected int getEmptyString() {
        return R.string.str_loocha_load_no_data;
    }

    protected boolean getVerticalScrollBarEnabled() {
        return true;
    }

    protected Drawable getDividerDrawable() {
        return null;
    }

    protected int getDividerHeight() {
        return 0;
    }

    protected void applyDivider() {
        listView.setDivider(getDividerDrawable());
        listView.setDividerHeight(getDividerHeight());
    }

    /**
     * 加载布局文件
     */
    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        emptyText = (TextView) findViewById(R.id.id_loocha_list_empty_text);
        listView = getListView();
        if (emptyText != null) {
            emptyText.setText("");
        }
        // The empty view is attached only when showEmptyView allows it and one was found in the
        // layout.
        if (showEmptyView() && getEmptyView() != null) {
            listView.setEmptyView(getEmptyView());
        }
        listView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
        applyDivider();
        listView.setOnScrollListener(this);
        listView.setVerticalScrollBarEnabled(getVerticalScrollBarEnabled());
        // Headers and the footer are added before setupAdapter sets the adapter, which older
        // ListView versions require.
        View emptyHeaderView = getEmptyHeaderView();
        if (emptyHeaderView != null) {
            listView.addHeaderView(emptyHeaderView);
        }
        View headerView = getHeadView();
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        View footerView = getFootView();
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        setupAdapter();
        inflated = true;
    }

    @Override
    public void onQueryResult(Cursor cursor) {
        LogUtil2.log("AsyncControl", "onQueryComplete.");
        // Example: with minCount 0, an empty cursor leaves dataLoaded unchanged while a single row
        // sets it true; it is never set back to false here.
        if (cursor != null && cursor.getCount() > minCount) {
            dataLoaded = true;
        }
        if (contentAdapter != null) {
            contentAdapter.setLoading(false);
        }
        swapCursor(cursor);
        // A result caused by onContentChanged also ends any request marked in flight.
        if (contentChanged) {
            contentChanged = false;
            resetRequest(0, false);
        }
        // First result only: refresh from the network when shouldLoadOnResume is false, when
        // LoochaCookie.needRefreshCache is set, or when no data has been loaded yet; later results
        // just hide the loading view.
        if (firstRequest) {
            if (!shouldLoadOnResume()) {
                this.refreshFromNetwork();
            } else if (LoochaCookie.needRefreshCache) {
                this.refreshFromNetwork();
            } else if (!dataLoaded) {
                this.refreshFromNetwork();
            }
            firstRequest = false;
        } else {
            hideLoading();
        }
    }

    protected void setupAdapter() {
        contentAdapter = getLoadContentAdapter();
        if (contentAdapter != null) {
            contentAdapter.setContentListener(this);
            contentAdapter.setFragment(this.getFragment());
        }

        // Runs even when the adapter is null, which clears any previous adapter.
        listView.setAdapter(contentAdapter);
        // ListView keeps a single scroll listener, so an adapter that implements one replaces this
        // control, and onScroll here stops resetting invalidateListener.
        if (contentAdapter instanceof android.widget.AbsListView.OnScrollListener) {
            listView.setOnScrollListener((OnScrollListener) contentAdapter);
        }
        if (contentAdapter instanceof android.widget.AbsListView.RecyclerListener) {
            listView.setRecyclerListener((android.widget.AbsListView.RecyclerListener) contentAdapter);
        }
    }

    public void swapCursor(final Cursor cursor) {
        if (emptyText != null) {
            // The no-data message appears only once data has been loaded; until then startQuery
            // leaves the text blank.
            if (dataLoaded) {
                emptyText.setText(getEmptyString());
            }
        }
        if (contentAdapter != null && cursor != null) {
            // changeCursor runs on the main thread; from another thread the call is posted to the
            // view's queue.
            if (CampusHelper.isMainThread()) {
                contentAdapter.changeCursor(cursor);
            } else {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may have released the adapter before the post runs; then
                        // nothing owns the cursor, so it is closed.
                        LoadContentAdapter adapter = contentAdapter;
                        if (adapter != null) {
                            adapter.changeCursor(cursor);
                        } else if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onContentChanged() {
        LogUtil2.log("AsyncControl", "on content changed action be called.");
        // The flag makes the next onQueryResult call resetRequest.
        this.contentChanged = true;
        this.startQuery();
    }

    @Override
    public void onContentInvalidated() {
        LogUtil2.log("AsyncControl", "on content Invalidated action be called.");
        this.startQuery();
    }

    @Override
    protected void startQuery() {
        if (contentAdapter != null) {
            contentAdapter.setLoading(true);
        }
        if (emptyText != null)
            emptyText.setText(R.string.str_empty);
        super.startQuery();
    }

    @Override
    public void onDestroy() {
        // The list is detached first, so it no longer calls into an adapter whose cursor is
        // dropped and released just below.
        if (listView != null) {
            listView.setAdapter(null);
            listView.setRecyclerListener(null);
        }

        if (contentAdapter != null) {
            contentAdapter.changeCursor(null);
            contentAdapter.release();
            contentAdapter = null;
        }

    }

    @Override
    public void onPause() {
        if (contentAdapter != null) {
            contentAdapter.pause();
        }
    }

    @Override
    public void onResume() {
        if (!inflated) {
            inflateContent(getContext());
        }
        // With a local query the adapter is only resumed and no query starts here; without one,
        // every resume refreshes from the network.
        if (shouldQuery()) {
            if (contentAdapter != null) {
                contentAdapter.resume();
            }
        } else {
            this.refreshFromNetwork();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll callback resets the listener, but only while this control is still the
        // list's scroll listener.
        if (invalidateListener != null) {
            invalidateListener.reset();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setFragmentRef(Fragment fragment) {
        super.setFragmentRef(fragment);
        // Keeps the adapter's fragment in step with the new reference; getFragment may still
        // return null.
        if (contentAdapter != null) {
            contentAdapter.setFragment(this.getFragment());
        }
    }
}
