/*
 * Lists the campus home page's PK or double posts through AreaListPresenter. The list comes from
 * ActSlidingPullToRefreshListView, driven by createRefreshView, getLayoutId and getPullMode. The
 * adapter is picked in createRefreshView from the "type" extra, and the presenter is installed
 * only after super.onCreate. The presenter reports rows through onCursorLoaded or onCursorResult,
 * which both end in the adapter's changeCursor. It reports no data through showEmptyView, which
 * only takes effect while the list is empty.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IAreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AreaListView;
import com.teltano.loochadroid.ui.adapter.AdapterCampusHomeDoubleArea;
import com.teltano.loochadroid.ui.adapter.AdapterCampusHomePKAreaInfo;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;

/**
 * The PK area of the campus home page ("type": 1 the PK posts, 2 the double posts), newest first.
 */
public class ActCampusHomePKAreaInfo extends ActSlidingPullToRefreshListView<IAreaListPresenter<AreaListView>, ListView> implements AreaListView {

    private CacheElementCursorAdapter adapter;

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The layout from getLayoutId must contain this PullToRefreshListView, since the cast
        // assumes it.
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        // a double's row opens the double's page, a PK's the PK's
        adapter = getIntent().getIntExtra("type", 1) == 2 ? new AdapterCampusHomeDoubleArea(this) : new AdapterCampusHomePKAreaInfo(this);
        listView.getRefreshableView().setAdapter(adapter);
        return listView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conversation;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_pk_area);
        setPresenter(new AreaListPresenter());
    }

    @Override
    public void onCursorResult(Cursor cursor, boolean paused) {
        adapter.changeCursor(cursor);
        // The loading view is dismissed only when there is at least one row; a null or empty
        // cursor leaves it for showEmptyView to replace.
        if (cursor != null && cursor.getCount() > 0) {
            dismissDataLoadingView();
        }
    }

    @Override
    public void onCursorLoaded(Cursor cursor, boolean reset) {
        // The reset flag plays no part here: a loaded cursor is shown exactly like any other
        // result.
        onCursorResult(cursor, false);
    }

    @Override
    public void showEmptyView(String message) {
        // Rows that are already shown are not hidden by a later empty or failed result.
        if (adapter.getCount() == 0) {
            // A null message falls back to the page's own default text.
            showNoData(message != null ? message : getString(R.string.str_pk_area_info));
        }
    }
}
