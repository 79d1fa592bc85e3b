/*
 * Shows a paged list of CoverInfo items loaded through CoverService, and opens a selected item in
 * ActMan. Each network load asks for the current page index with a fixed page size. A finished
 * load either shows a toast for status 2 or passes a non-empty list to the view. Page-data caching
 * is on: fillDataInCurrentPresenter keeps the view's list in coverInfos, and onPageCacheRestored
 * reads that field from the cached presenter to refill a new view. onDestroy clears CoverService's
 * cover cache before the base teardown runs.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActMan;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CoverListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CoverListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.model.server.CoverInfos;
import com.teltano.loochadroid.provider.processor.CoverService;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class CoverInfoListPresenter extends BasePresenter3<CoverListView<List<CoverInfo>>> implements CoverListPresenter<CoverListView<List<CoverInfo>>> {

    /**
     * Each page request asks for NewBaseProcessor's mobile query limit, so every page has the same
     * requested size.
     */
    private final int pageSize = NewBaseProcessor.mobileQueryLimit;

    /**
     * Package-private so onPageCacheRestored can read it from another instance; it stays null
     * until the view has held at least one item.
     */
    List<CoverInfo> coverInfos;

    @Override
    public void showDetail(CoverInfo coverInfo) {
        Intent intent = new Intent(getContext(), ActMan.class);
        // The item travels under "cache_element", and "_from" is set to true for the opened
        // screen.
        intent.putExtra("cache_element", coverInfo);
        intent.putExtra("_from", true);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory
                .getProcessor(CoverService.class)
                .getCovers(getPageIndex(), pageSize);
    }

    @Override
    protected void fillDataInCurrentPresenter() {
        // Only a non-empty list replaces the field, so a view that has emptied keeps the last
        // saved list.
        if(getView().getDataList() != null && getView().getDataList().size() > 0) {
            this.coverInfos = getView().getDataList();
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
    }

    @Override
    protected boolean needPageDataCache() {
        return true;
    }

    @Override
    public void onDestroy() {
        ProcessorFactory.getProcessor(CoverService.class).clearCoverCache();
        super.onDestroy();
    }


    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
        int statusCode = ConvertUtil.stringToInt(result.getStatusCode());
        // Status 2 shows the no_cover_people toast and leaves the view unchanged; any other status
        // goes on to read the entity.
        if (2 == statusCode) {
            ToastUtil.show(getContext(), R.string.no_cover_people, Toast.LENGTH_SHORT);
        } else if(result.getEntity() != null) {
            CoverInfos coverInfos = (CoverInfos)result.getEntity();
            if(coverInfos != null){
                List<CoverInfo> dataList = coverInfos.getList();
                if(dataList != null && !dataList.isEmpty()){
                    // The second argument is false only for page "0"; for example, page "1" passes
                    // true.
                    getView().setItems(dataList,!"0".equals(getPageIndex()));
                }
            }
        }

    }

    @Override
    public void onPageCacheRestored(BasePresenter cache) {
        // The cache is cast to this class, and only then checked for null.
        CoverInfoListPresenter cacheDetailStatusPager = (CoverInfoListPresenter)cache;
        if (cacheDetailStatusPager != null) {
            if (cacheDetailStatusPager.coverInfos != null && !cacheDetailStatusPager.coverInfos.isEmpty()) {
                // The restored list is always passed with false, the same as a first page.
                getView().setItems(cacheDetailStatusPager.coverInfos, false);
            }
        }
    }

}
