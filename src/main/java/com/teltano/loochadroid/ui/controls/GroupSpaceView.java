/*
 * Shows a group's message feed in a pull-to-refresh list, fed by a cursor adapter and driven by a
 * GroupSpacePresenterImpl. The getPullToRefreshBase hook finds the list and child views, installs
 * the presenter and builds the adapter around it, and setGroup then uses that presenter to load a
 * group. Cursors come back through onQueryComplete, which swaps them into the adapter and toggles
 * the empty placeholder. Visibility changes resume or pause the presenter.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupSpacePresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.CursorView;
import com.teltano.loochadroid.ui.adapter.GroupSpaceMessageAdapter;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class GroupSpaceView extends PullToRefreshLayout<GroupSpacePresenter<CursorView>, ListView> implements View.OnClickListener, CursorView {

    private View emptyView;
    private View publishView;
    public GroupSpaceMessageAdapter adapter;

    private View signupView;

    public GroupSpaceView(Context context) {
        super(context);
    }

    public GroupSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupSpaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the placeholder only when the adapter has no rows: a 0-row cursor gives VISIBLE, and 1
     * or more rows give GONE. emptyView must already have been found by getPullToRefreshBase.
     */
    private void updateEmptyView() {
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void onQueryComplete(Cursor cursor, boolean needCloseCursor) {
        // needCloseCursor is not read here. The empty state is recomputed after every swap, so it
        // tracks the latest cursor.
        adapter.changeCursor(cursor);
        updateEmptyView();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_new_group_space_control;
    }

    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        // Besides returning the list, this hook wires the whole control: child views, click
        // listeners, presenter and adapter.
        PullToRefreshListView lvContent = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        // A cache hint of 0 and a null divider of height 0 leave the rows drawn with no
        // separators.
        lvContent.getRefreshableView().setCacheColorHint(0);
        lvContent.getRefreshableView().setDividerHeight(0);
        lvContent.getRefreshableView().setDivider(null);
        publishView = findViewById(R.id.id_group_publish_l);
        emptyView = findViewById(R.id.id_group_empty_l);
        signupView = findViewById(R.id.id_campus_activity_to_signup);
        signupView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        // The presenter must be set before the adapter is built, because the adapter constructor
        // is handed getPresenter().
        this.setPresenter(new GroupSpacePresenterImpl());
        adapter = new GroupSpaceMessageAdapter(getContext(), getPresenter());
        lvContent.getRefreshableView().setAdapter(adapter);
        return lvContent;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void onClick(View view) {
        // Both the publish and the signup views start the same publish flow, and both are logged
        // under one event id.
        if (view.getId() == R.id.id_group_publish_l || view.getId() == R.id.id_campus_activity_to_signup) {
            StatisticsAgentUtil.onEvent(getContext(), "E_15_17_1");
            getPresenter().startPublish();
        }
    }

    public void setGroup(CacheGroup group) {
        getPresenter().loadGroup(group.id, group.type);
        // The adapter is null until getPullToRefreshBase has run. In that case loadGroup still
        // runs, but the admin user id is not passed on.
        if (adapter != null) {
            adapter.setAdminUserId(group.managerId);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any non-VISIBLE value, INVISIBLE or GONE, pauses the presenter.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            getPresenter().onResume();
        } else {
            getPresenter().onPause();
        }
    }
}
