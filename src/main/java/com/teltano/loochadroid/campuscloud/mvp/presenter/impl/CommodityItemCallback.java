/*
 * Loads the full commodity list from CommodityListRequest and filters it by the selected type
 * before showing it. A selected tab goes to the view, which calls selectTab back with the tab's
 * type; selectTab stores the type and reloads. After a purchase, onCommodityChanged leads to
 * onCommodityRemoved, which reloads the list while a view is attached.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.HonoraryTitlePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.HonoraryTitleView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AbstractTabAdapter;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The honorary titles of the store: the titles of the selected tab's type, loaded from the
 * server; a tapped title is bought, and a bought title leaves the list (onCommodityRemoved).
 */
public class CommodityItemCallback extends CommodityActionPresenter<HonoraryTitleView<List<CacheCommodity>>>
        implements HonoraryTitlePresenter<HonoraryTitleView<List<CacheCommodity>>>, AdapterCommodityNew.ItemClickListener<CacheCommodity>,
        AbstractTabAdapter.OnTabSelectedListener<HonoraryTitleView.TabItem> {
    /**
     * -1 means no type has been chosen yet, and any negative value shows every commodity.
     */
    private int type = -1;

    @Override
    public void onItemClick(CacheCommodity commodity) {
        // Behaves like the inherited onItemClick: a tap buys the commodity.
        onCommodityClick(commodity);
    }

    @Override
    public void onTabSelected(HonoraryTitleView.TabItem tab) {
        // The screen hands the tab's type back through selectTab.
        getView().onTabSelected(tab.type);
    }

    @Override
    public void selectTab(int type) {
        this.type = type;
        // The type is stored before the reload so that the filter in onNetDataLoadFinished uses
        // it.
        refreshData();
    }

    @Override
    protected void onCommodityChanged(CacheCommodity commodity) {
        super.onCommodityChanged(commodity);
        // The parent hook here does nothing, so the work of this step is the reload through
        // onCommodityRemoved.
        onCommodityRemoved(commodity);
    }

    /** Told when a bought title leaves the list. */
    protected void onCommodityRemoved(CacheCommodity commodity) {
        // Skips the reload when no view is attached.
        if (getView() != null) {
            refreshData();
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The request takes no type; the filtering happens locally after the load.
        return ProcessorFactory.getProcessor(CommodityListRequest.class).getCommodities();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // A null wrapper or entity gives an empty list; the cast assumes a List of CacheCommodity.
        List<CacheCommodity> all = entityWrapper == null || entityWrapper.getEntity() == null
                ? new ArrayList<CacheCommodity>() : (List<CacheCommodity>) entityWrapper.getEntity();
        List<CacheCommodity> shown = new ArrayList<CacheCommodity>();
        for (CacheCommodity commodity : all) {
            // With type 2, items of types 1, 2 and 2 leave two shown; with type -1 all three stay.
            if (type < 0 || commodity.getType() == type) {
                shown.add(commodity);
            }
        }
        if (getView() != null) {
            getView().showCommodities(shown, false);
        }
    }
}
