package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.mvp.view.BaseView;

import java.net.ConnectException;

/**
 * Handles a tap on a commodity (an honorary title): buys it, and tells onCommodityChanged once it
 * was bought.
 */
public class CommodityActionPresenter<V extends BaseView> extends BasePresenter<V> implements AdapterCommodityNew.ItemClickListener<CacheCommodity> {

    /** A commodity of the list was tapped. */
    @Override
    public void onItemClick(CacheCommodity commodity) {
        // Goes through onCommodityClick so a subclass can change what a tap does.
        onCommodityClick(commodity);
    }

    public void onCommodityClick(CacheCommodity commodity) {
        buyCommodity(commodity);
    }

    @Override
    protected void onCommodityBought(CacheCommodity commodity) {
        super.onCommodityBought(commodity);
        // Called after the base handling of the purchase has run.
        onCommodityChanged(commodity);
    }

    /** Told when a commodity was bought. */
    protected void onCommodityChanged(CacheCommodity commodity) {
    }

    @Override
    protected boolean needLoadNetDataOnStart() {
        // Nothing is fetched from the server at start; doNetDataLoadingTask returns null.
        return false;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return null;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
    }
}
