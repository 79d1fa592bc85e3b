/*
 * Shows cursor data in a GridView on top of AbstractAsyncControl. inflateContent wires in the
 * adapter from getLoadContentAdapter and takes the grid settings from overridable getters, and
 * onResume runs it lazily once. startQuery begins a local query, and onQueryResult hands the
 * cursor to the adapter, records that data exists and, for the first result, starts
 * refreshFromNetwork. Network outcomes arrive in resetRequest, which hides loading and shows a
 * network error toast only while nothing is on screen. Adapter content events trigger new queries,
 * and onDestroy closes the adapter's cursor and releases the adapter.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;

public abstract class AbstractGridControl extends AbstractAsyncControl implements
        OnScrollListener, LoadContentAdapter.ContentListener {

    public GridView gridView;
    public LoadContentAdapter adapter;
    public TextView emptyText;
    public boolean initialized = false;
    /**
     * Set by refreshFromNetwork and cleared by a non-negative update result.
     */
    private boolean pendingRefresh = true;

    public AbstractGridControl(Context context) {
        super(context);
    }

    public AbstractGridControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resetRequest(int count, boolean isFromUpdate) {
        if (count >= 0 && isFromUpdate) {
            if (pendingRefresh) {
                pendingRefresh = false;
            }
        }
        // With shouldReloadOnChange, an empty update (count 0) also hides loading. In both
        // branches a negative count hides loading and toasts only when no data was loaded, so
        // count -1 with dataLoaded false shows the toast.
        if (shouldReloadOnChange()) {
            if (isFromUpdate && count == 0) {
                hideLoading();
            } else if (isFromUpdate && count < 0) {
                if (!dataLoaded) {
                    showNetworkError();
                }
                hideLoading();
            }
        } else {
            if (isFromUpdate && count < 0) {
                if (!dataLoaded) {
                    showNetworkError();
                }
                hideLoading();
            }
        }
        super.resetRequest(count, isFromUpdate);
    }

    @Override
    public void inflateContent(Context context) {
        // The adapter is fetched after the base inflate and gets this control as its content
        // listener, so data changes come back to onContentChanged and onContentInvalidated.
        super.inflateContent(context);
        adapter = getLoadContentAdapter();
        if (adapter != null) {
            adapter.setContentListener(this);
            adapter.setFragment(getFragment());
        }
        emptyText = (TextView) findViewById(R.id.id_loocha_list_empty_text);
        gridView = getGridContents();
        // The empty view is attached only when the layout has the text view and initPresenter
        // returns true.
        if (emptyText != null && initPresenter()) {
            emptyText.setText(R.string.str_empty);
            gridView.setEmptyView(emptyText);
        }
        gridView.setCacheColorHint(0);
        gridView.setNumColumns(getNumColumns());
        // Negative spacing, which is the default -1, keeps whatever the layout sets.
        if (getHorizontalSpacing() >= 0) {
            gridView.setHorizontalSpacing(getHorizontalSpacing());
        }
        if (getVerticalSpacing() >= 0) {
            gridView.setVerticalSpacing(getVerticalSpacing());
        }
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(this);
        // Marks inflation as done so onResume does not inflate again.
        initialized = true;
    }

    @Override
    public void onQueryResult(Cursor cursor) {
        if (adapter != null)
            adapter.setLoading(false);
        if (cursor != null) {
            setCursor(cursor);
            // Only a cursor with rows sets dataLoaded and hides the empty text. An empty cursor
            // leaves both as they were.
            if (cursor.getCount() > 0) {
                dataLoaded = true;
                findViewById(R.id.id_loocha_list_empty_text).setVisibility(View.GONE);
            }
        }
        // A query started by onContentChanged is closed out here with a non-update reset of zero.
        if (contentChanged) {
            contentChanged = false;
            resetRequest(0, false);
        }
        // The first query result starts the network refresh, and the flag is then cleared so later
        // results do not start it again.
        if (firstRequest) {
            refreshFromNetwork();
            firstRequest = false;
        }
    }

    protected boolean initPresenter() {
        return true;
    }

    public void setCursor(Cursor cursor) {
        // The empty text switches from the placeholder to getEmptyString only once a result
        // arrives, so the no-data message does not appear while loading.
        if (emptyText != null)
            emptyText.setText(getEmptyString());
        if (adapter == null)
            return;
        adapter.changeCursor(cursor);
    }

    protected boolean shouldReloadOnChange() {
        return false;
    }

    protected void showNetworkError() {
        ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.R.string.network_error_try_later),
                Toast.LENGTH_SHORT);
    }

    protected int getEmptyString() {
        return R.string.str_loocha_load_no_data;
    }

    public GridView getGridContents() {
        return (GridView) findViewById(getGridViewId());
    }

    public int getGridViewId() {
        return R.id.id_loocha_base_grid;
    }

    protected int getHorizontalSpacing() {
        return -1;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_base_content_grid_control;
    }

    public LoadContentAdapter getLoadContentAdapter() {
        return null;
    }

    protected int getNumColumns() {
        // Three columns unless a subclass overrides this.
        return 3;
    }

    protected int getVerticalSpacing() {
        return -1;
    }

    @Override
    public void onContentChanged() {
        LogUtil2.log("AsyncControl", "on content changed action be called.");
        // contentChanged tells onQueryResult to run resetRequest(0, false) for this query. With
        // shouldReloadOnChange, loading is also hidden at once.
        contentChanged = true;
        startQuery();
        if (shouldReloadOnChange()) {
            hideLoading();
        }
    }

    @Override
    public void onContentInvalidated() {
        LogUtil2.log("AsyncControl", "on content Invalidated action be called.");
        startQuery();
    }

    @Override
    protected void startQuery() {
        // While a query runs, the adapter is marked as loading and the empty text goes back to the
        // placeholder.
        if (adapter != null)
            adapter.setLoading(true);
        if (emptyText != null)
            emptyText.setText(R.string.str_empty);
        super.startQuery();
    }

    @Override
    public void onDestroy() {
        if (gridView != null) {
            // The grid drops its adapter before the cursor is closed and the adapter released. The
            // field is then set to null so later calls skip it.
            gridView.setAdapter(null);
        }
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onPause() {
        if (adapter != null)
            adapter.pause();
    }

    @Override
    public void onResume() {
        // Inflates on the first resume if nothing has done so before.
        if (!initialized)
            inflateContent(getContext());
        if (adapter != null)
            adapter.resume();
        // Loads from the network directly when no local query is needed. Otherwise the first query
        // (made here, until its result comes) starts the refresh.
        if (!shouldQuery()) {
            refreshFromNetwork();
        } else if (firstRequest) {
            startQuery();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Any scroll resets invalidateListener when one is set.
        if (invalidateListener != null) {
            invalidateListener.reset();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void refreshFromNetwork() {
        // Marks a refresh as pending and shows loading only when no data is on screen, so a
        // refresh over existing data keeps that data visible.
        pendingRefresh = true;
        if (!dataLoaded) {
            showLoading();
        }
        super.refreshFromNetwork();
    }

    @Override
    public void setFragmentRef(Fragment fragment) {
        super.setFragmentRef(fragment);
        // Keeps the adapter's fragment in step when the reference is set after inflation.
        if (adapter != null)
            adapter.setFragment(getFragment());
    }

}
