package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface HonoraryCommodityView extends IView {
    void setCommodities(List<CacheCommodity> commodities);
}
