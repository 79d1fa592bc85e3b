/*
 * Lists rows from a cursor in a pull-to-refresh list backed by AreaListPresenter2.
 * getPullToRefreshBase does all the setup: it styles the inner ListView, hides the loading area,
 * adds a header view, installs the presenter and creates the AdapterBestDoubleRank. The
 * presenter's cursor callbacks then swap the adapter's cursor.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AreaListPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.AreaListView;
import com.teltano.loochadroid.ui.adapter.AdapterBestDoubleRank;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;

public class BestDoubleView extends PullToRefreshLayout<AreaListPresenter<AreaListView>, ListView> implements AreaListView {

    private CacheElementCursorAdapter adapter;

    public BestDoubleView(Context context) {
        super(context);
    }

    public BestDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCursorResult(Cursor cursor, boolean paused) {
        // adapter is created only in getPullToRefreshBase, so cursor results depend on that method
        // having run first.
        adapter.changeCursor(cursor);
    }

    @Override
    public void onCursorLoaded(Cursor cursor, boolean reset) {
        // The reset flag is ignored, and every loaded cursor is applied as not paused.
        onCursorResult(cursor, false);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_base_content_control_pull_to_refresh;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected PullToRefreshBase getPullToRefreshBase() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setDivider(null);
        findViewById(com.teltano.loochadroid.R.id.id_campus_loading_area).setVisibility(GONE);
        // An empty header view is added before setAdapter, which older ListView versions require
        // for headers to work.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        // The presenter is installed here rather than in a constructor, so it exists only once the
        // pull view has been looked up.
        setPresenter(new AreaListPresenter2());
        adapter = new AdapterBestDoubleRank(getContext());
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        return pullToRefreshListView;
    }
}
