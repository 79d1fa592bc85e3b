/*
 * Shows virtual gift commodities in a pull-to-refresh grid, under a head view whose tabs pick the
 * commodity type. Picking a tab passes its GType to the presenter, and the presenter later calls
 * showList to fill or extend the grid. createRefreshView builds the head view, the grid adapter
 * and the refresh grid. onCreate then makes a CommodityGiftPresenter and wires it in three places:
 * as a parent of the head view's presenter, as the adapter's listener and as the head view's item
 * listener.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.campuscloud.appui.view.GiftStoreHeadView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CommodityListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommodityGiftPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CommodityListView;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.loochadroid.ui.adapter.AbstractTabAdapter;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;

import java.util.List;

/***********************************************
 * 虚拟商品礼物
 */
@SuppressWarnings({ "unchecked"})
public class ActCampusCommdityGift extends
        ActSlidingPullToRefreshBase<CommodityListPresenter<CommodityListView<List<CacheCommodity>>>, GridView>
        implements CommodityListView<List<CacheCommodity>>,AbstractTabAdapter.OnTabSelectedListener {
    // Assigned only in createRefreshView and read in onCreate, so it must exist before onCreate
    // uses it.
    GiftStoreHeadView headView;
    AdapterCommodityNew<CacheCommodity> adapter;

    // Only forwards the type to the presenter; the list is refilled later through showList.
    public void loadCommodities(GType gType) {
        getPresenter().setGType(gType);
    }

    @SuppressLint("NewApi")
    public void showList(List<CacheCommodity> commodities, boolean more) {
        // A false more means a fresh list that replaces the grid contents; true appends a further
        // page after the items already shown.
        if (!more) {
            adapter.clear();
        }
        adapter.addAll(commodities);
    }

    @Override
    public void onTabSelected(Object data) {
        // The tab data must be a GType; any other object throws ClassCastException here.
        loadCommodities((GType) data);
    }

    @Override
    protected PullToRefreshBase<GridView> createRefreshView() {
        PullToRefreshGridView refreshView = (PullToRefreshGridView) findViewById(R.id.id_grid);
        headView = (GiftStoreHeadView) findViewById(R.id.id_gift_store_head_view);
        headView.setOnTabSelectedListener(this);
        adapter = new AdapterCommodityNew<>(this);
        refreshView.setAdapter(adapter);
        return refreshView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only the pull from the end of the grid is enabled, so no pull gesture is offered at the
        // top.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.WhiteBgTheme);
        setTitleRes(R.string.gift_store);

        CommodityGiftPresenter presenter = new CommodityGiftPresenter();
        setPresenter(presenter);

        // headView and adapter are only assigned in createRefreshView, so this code needs that
        // method to have run already; the presenter is set just before because these calls read
        // it.
        getPresenter().addSubPresenter(headView.getPresenter());
        adapter.setListener(presenter);
        headView.setOnItemSelectedListener(presenter);
    }
}
