/*
 * Shows guide pages fetched from CloudApi one at a time and moves on to the next one each time the
 * screen's cached data is restored. The fetched list and the index to show next live in pages and
 * pageIndex, which the page cache hands back through onPageCacheRestored. initUIData starts the
 * fetch on a background executor, reads the isLocal flag and starts location updates, which onStop
 * stops. shouldShowInfoInNav decides from stored preferences and the stored province whether
 * navigation shows info.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.presenter.IGuidePagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GuidePageView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GuidePage;
import com.teltano.loochadroid.model.server.GuidePages;
import com.teltano.loochadroid.provider.processor.CloudApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class GuidePagePresenter extends BasePresenter2<GuidePageView> implements IGuidePagePresenter<GuidePageView> {

    boolean isLocal = false;

    /**
     * Stores the list with the index of the page to show next, wrapping with modulo. For example,
     * with 3 pages and pageIndex 4, page 4 % 3 = 1 is shown and 2 is stored. An empty list is
     * stored with index 0 and nothing is shown; a null argument changes nothing.
     */
    public void showGuidePage(GuidePages pages, int pageIndex) {
        if (pages != null) {
            if (pages.list == null || pages.list.isEmpty()) {
                this.pages = pages;
                this.pageIndex = 0;
                return;
            }
            pageIndex = pageIndex % pages.list.size();
            GuidePage guidePage = pages.list.get(pageIndex);
            if (getView() != null) {
                getView().showPage(guidePage);
            }
            this.pages = pages;
            this.pageIndex = pageIndex + 1;
        }
    }

    GuidePages pages;
    int pageIndex;


    @Override
    protected boolean needPageDataCache() {
        return true;
    }

    @Override
    public void onPageCacheRestored(BasePresenter presentable) {
        GuidePagePresenter guidePagePresenter = (GuidePagePresenter) presentable;
        // Only a restored presenter holding a non-empty list continues the rotation; otherwise the
        // view is told there is no page.
        if (guidePagePresenter != null && guidePagePresenter.pages != null && guidePagePresenter.pages.list != null && !guidePagePresenter.pages.list.isEmpty()) {
            showGuidePage(guidePagePresenter.pages, guidePagePresenter.pageIndex);
        } else {
            getView().showPage(null);
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        LoochaExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    GuidePages guidePages = ProcessorFactory.getInstance(CloudApi.class).getGuidePages();
                    // Runs on an executor thread. On any of the caught network errors no page is
                    // shown and the stored state is unchanged.
                    showGuidePage(guidePages, 0);
                } catch (HttpRequestStatusException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (ConnectException e) {
                    e.printStackTrace();
                }
            }
        });
        Intent intent = getContext().getIntent();
        if (intent != null) {
            isLocal = intent.getBooleanExtra("isLocal", false);
            // The view hears about isLocal only when an intent exists; otherwise isLocal stays
            // false.
            getView().setLocal(isLocal);
        }
        LocationTracker.getInstance().startUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationTracker.getInstance().stopUpdates();
    }

    @Override
    public boolean shouldShowInfoInNav() {
        // Decision order: a stored province means show. Next, a stored value of 3 or 2 means show
        // and 1 means hide. Only after that come the province code and install delay checks below.
        String province = PreferenceUtil.getString(getContext(), "location_province");
        if (!TextUtils.isEmpty(province)) {
            return true;
        }
        int needShowInfo = PreferenceUtil.getInt(getContext(), "is_need_show_info_in_nav");
        if (needShowInfo == 3 || needShowInfo == 2) {
            return true;
        } else if (needShowInfo == 1) {
            return false;
        }
        LogUtil2.log("zd", "province:" + province);
        int provinceCode = ConvertUtil.getProvinceCode(province);
        boolean shouldShowInfo = false;
        // A known province code (neither -1 nor 0) returns false here; otherwise the checks below
        // run.
        if (provinceCode != -1 && provinceCode != 0) {
            return false;
        }
        if (!TextUtils.isEmpty(province)) {
            PreferenceUtil.putInt(getContext(), "is_need_show_info_in_nav", 3);
            return true;
        } else {
            // The result then rests on ConvertUtil.isOutOfInstallDelay().
            shouldShowInfo = ConvertUtil.isOutOfInstallDelay();
        }

        return shouldShowInfo;
    }
}
