/*
 * Lists more funny tests in a pull-to-refresh list that can be pulled both ways;
 * TimeSortedListPresenter delivers the rows as a Cursor through showCursor, which swaps it into an
 * AdapterFunnyTestMore.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TimeSortedListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.TimeSortedListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TimeSortedListView;
import com.teltano.loochadroid.ui.adapter.AdapterFunnyTestMore;

/**
 * More funny tests to pick from, newest first; a tap hands the test back to the funny test page.
 */
public class ActCampusFunnyTestMore extends ActSlidingPullToRefreshListView<TimeSortedListContract<TimeSortedListView>, ListView> implements TimeSortedListView {

    private AdapterFunnyTestMore adapter;

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The list is looked up in the layout from getLayoutId, so that layout must contain a
        // PullToRefreshListView with id_list; the adapter is created here, and showCursor relies
        // on it existing.
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_list);
        adapter = new AdapterFunnyTestMore(this);
        listView.getRefreshableView().setAdapter(adapter);
        return listView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_campus_message;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // BOTH lets the list be pulled from the top and from the bottom.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void showCursor(Cursor data, boolean arg1) {
        // The second argument is not used; only the cursor is passed to the adapter.
        adapter.changeCursor(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campus_funny_test);
        // The presenter is set but not started here, unlike the detail pages.
        setPresenter(new TimeSortedListPresenter());
    }
}
