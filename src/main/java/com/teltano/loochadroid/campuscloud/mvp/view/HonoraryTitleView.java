package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface HonoraryTitleView<T> extends IView {
    void onTabSelected(int tabID);
    void showCommodities(List<CacheCommodity> commodities, boolean more);
}
