/*
 * Loads a list of cached commodities over HTTP and hands it to the view, keeping the last list on
 * the presenter so it can be shown again from the page cache. initUIData calls refresh, which
 * restarts CommodityListLoader. The loader fetches in the background and, if the presenter is
 * still attached, calls onLoadResult. onLoadResult destroys the loader and shows the list only on
 * HTTP 200 with status "0". Because needPageDataCache returns true, the base class passes a cached
 * presenter to onPageCacheRestored, which reuses that presenter's list when it is not empty.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RecommodHonoraryPresenter;
import com.teltano.loochadroid.campuscloud.mvp.views.RecommodHonoraryMvpView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.List;

/**
 * 推荐商品列表
 */

public class CommodityListPresenter2 extends BasePresenter2<RecommodHonoraryMvpView> implements RecommodHonoraryPresenter<RecommodHonoraryMvpView> {

    /**
     * The last list shown, kept so that onPageCacheRestored can read it from a cached instance. It
     * is null until the first successful load or restore.
     */
    List<CacheCommodity> commodities;

    static class CommodityListLoader extends HTTPDataLoader {
        public CommodityListLoader(Context context, CommodityListPresenter2 presenter) {
            super(context, presenter);
        }

        public List<CacheCommodity> fetchCommodities() throws ConnectException, HttpException, HttpRequestStatusException {
            CommodityListRequest commodityListRequest = ProcessorFactory.get(CommodityListRequest.class);
            return commodityListRequest.getCommodities();
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchCommodities();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // The presenter may already be gone when a background load ends. In that case the
            // result is dropped rather than dereferencing null.
            if (getPresenter() != null) {
                ((CommodityListPresenter2) getPresenter()).onLoadResult(loader, data);
            }
        }
    }

    private void onLoadResult(Loader<EntityWrapper<List<CacheCommodity>>> loader, EntityWrapper<List<CacheCommodity>> result) {
        destroyLoader(loader.getId());
        // Both checks must pass. An HTTP 200 with status "1", or any code other than 200, leaves
        // the current list unchanged.
        if (result.getHttpCode() == 200 && TextUtils.equals(result.getStatusCode(), String.valueOf(0))) {
            showCommodities(result.getEntity());
        }
    }

    @Override
    public void refresh() {
        // No arguments are needed. Restarting under a fixed id replaces any load still running
        // from an earlier refresh.
        restartLoader(R.id.id_query_recommod_hononrary, null, new CommodityListLoader(getContext(), this));
    }

    public void showCommodities(List<CacheCommodity> commodities) {
        this.commodities = commodities;
        getView().showCommodities(commodities);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        refresh();
    }

    @Override
    protected boolean needPageDataCache() {
        return true;
    }

    @Override
    public void onPageCacheRestored(BasePresenter data) {
        CommodityListPresenter2 cache = (CommodityListPresenter2) data;
        // A null cache, a null list or an empty list is ignored, so only a non-empty cached list
        // reaches the view.
        if (cache != null && cache.commodities != null && !cache.commodities.isEmpty()) {
            showCommodities(cache.commodities);
        }
    }
}
