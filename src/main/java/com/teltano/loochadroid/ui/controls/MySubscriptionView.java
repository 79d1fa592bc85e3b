/*
 * Shows the user's subscriptions in a pull-to-refresh list backed by a cursor adapter. When the
 * presenter reports an empty state, an "add subscription" view is shown as a list header.
 * getPullToRefreshBase builds the list, header, adapter and presenter; the presenter then pushes
 * cursors through setCursor and header state through setHeaderVisible. The header's add button
 * opens the subscribe screen.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSubcribe;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SubscriptionPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SubscriptionListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SubscriptionView;
import com.teltano.loochadroid.ui.adapter.AdapterMySubscription;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.util.CampusActivityManager;

public class MySubscriptionView extends PullToRefreshLayout<SubscriptionPresenter<SubscriptionView>, ListView> implements View.OnClickListener, SubscriptionView {
    private AdapterMySubscription adapter;
    /**
     * Tracks whether emptyView is attached as a header; setCursor turns it into the adapter's
     * local-mode flag, so local mode is on exactly when the header is hidden.
     */
    private boolean headerVisible = false;
    private View emptyView;
    public PullToRefreshListView listView;

    public MySubscriptionView(Context context) {
        super(context);
    }

    public MySubscriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCursor(Cursor cursor, boolean isRefresh) {
        // Runs before headerVisible is read, so any header change it makes is reflected in the
        // local-mode flag.
        getPresenter().updateEmptyState();
        adapter.setLocalMode(!headerVisible);
        adapter.changeCursor(cursor);
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Repeated calls with the same value are ignored, so the header is never added twice.
        if (headerVisible != visible) {
            headerVisible = visible;
            if (!headerVisible) {
                listView.getRefreshableView().removeHeaderView(emptyView);
            } else {
                listView.getRefreshableView().removeHeaderView(emptyView);
                // The adapter is detached, the header added and the adapter set again, so the list
                // is rebuilt with the header in place.
                listView.setAdapter(null);
                listView.getRefreshableView().addHeaderView(emptyView);
                listView.setAdapter(adapter);//使数据与分界线同步
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_my_subscription;
    }

    @Override
    public String getPageName() {
        return "P_36_3";
    }

    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        listView = (PullToRefreshListView) findViewById(R.id.id_subcriotion_list);
        // Inflated without a parent, so it only appears once setHeaderVisible adds it as a header.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_subscription_empty, null);
        emptyView.findViewById(R.id.id_my_subscription_add).setOnClickListener(this);
        adapter = new AdapterMySubscription(getContext());
        listView.getRefreshableView().setAdapter(adapter);
        // The presenter is set during list setup, before the list is handed back to the base
        // layout.
        setPresenter(new SubscriptionListPresenter());
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Allows both the pull-down and the pull-up gesture.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void onClick(View v) {
        // Only the header's add button is registered with this listener; any other id is ignored.
        if (v.getId() == R.id.id_my_subscription_add) {
            Intent intent = new Intent(getContext(), ActCampusSubcribe.class);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }
}
