/*
 * Lists honorary-title commodities in a pull-to-refresh grid under a horizontal bar of two text
 * tabs, with IDs 1 and 2 for the ordinary and special titles. createRefreshView builds the tab
 * bar, its adapter and the grid adapter. onCreate then sets a CommodityItemCallback as presenter,
 * attaches it to both adapters and selects the first tab. A selected tab reaches the presenter as
 * the tab adapter's listener, or through onTabSelected, which calls selectTab. The presenter
 * answers through showCommodities, which either replaces or extends the grid.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.liu.hz.view.HorizontalTabView;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.HonoraryTitlePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommodityItemCallback;
import com.teltano.loochadroid.campuscloud.mvp.view.HonoraryTitleView;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.loochadroid.ui.adapter.TextTabAdapter;

import java.util.ArrayList;
import java.util.List;

/***********************************************
 * 称号商品
 */
@SuppressWarnings({"unchecked"})
public class ActCampusCommdityHonoraryTitle extends ActSlidingPullToRefreshBase<HonoraryTitlePresenter<HonoraryTitleView<List<CacheCommodity>>>, GridView>
        implements HonoraryTitleView<List<CacheCommodity>>{
    HorizontalTabView tabView;
    TextTabAdapter<HonoraryTitleView.TabItem> tabAdapter;
    AdapterCommodityNew<CacheCommodity> adapter;

    @SuppressLint("NewApi")
    @Override
    public void showCommodities(List<CacheCommodity> commodities, boolean more) {
        // A false more replaces the grid contents with this list; true appends it as a further
        // page.
        if(!more){
            adapter.clear();
        }
        adapter.addAll(commodities);
    }

    @Override
    public void onTabSelected(int tabID) {
        getPresenter().selectTab(tabID);
    }

    @Override
    public String getPageId(){
        return "P_25_3";
    }
    @SuppressLint("NewApi")
    @Override
    protected PullToRefreshBase<GridView> createRefreshView() {
        PullToRefreshGridView refreshView = (PullToRefreshGridView) findViewById(R.id.id_grid);
        tabView = (HorizontalTabView) findViewById(R.id.id_tab_area);
        // Two tabs per window, matching the two tab items added below.
        tabView.setMaxCountOneWindow(2);
        tabAdapter = new TextTabAdapter<>(this);
        List<HonoraryTitleView.TabItem> items = new ArrayList<>();
        // TabItem is the nested type of HonoraryTitleView, usable unqualified because this class
        // implements that interface; the first argument is the tab ID.
        items.add(new TabItem(1, getString(R.string.normal_h_t)));
        items.add(new TabItem(2,getString(R.string.special_h_t)));
        tabAdapter.addAll(items);
        tabView.setAdapter(tabAdapter);
        adapter = new AdapterCommodityNew<>(this);
        refreshView.setAdapter(adapter);
        return refreshView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_commdity_honorary_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.WhiteBgTheme);
        setTitleRes(R.string.title_store);

        CommodityItemCallback presenter = new CommodityItemCallback();
        setPresenter(presenter);
        adapter.setListener(presenter);
        tabAdapter.setOnTabSelectedListener(presenter);
        // Index 0 is the first item added, the tab with ID 1. This runs after the presenter and
        // the tab listener are set, so any callback it triggers finds them in place.
        tabAdapter.selectTab(0);
        addTitleButton(R.id.id_jump, getString(R.string.id_my_tab));
    }

}
