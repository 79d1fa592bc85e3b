/*
 * View contract whose only call hands it a list of cached commodities to show.
 */
package com.teltano.loochadroid.campuscloud.mvp.views;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface RecommodHonoraryMvpView extends BaseView {
    void showCommodities(List<CacheCommodity> data);
}
