package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface IWaterfallView<T> extends BaseView {
    void onDataLoaded(List<CacheWaterfall> data, boolean arg1);
    void onLoadMoreFinished();
    void onRefreshFinished();
    void removeItem(String itemId);
    void updateItem(String itemId, Object flag, String praiseCount, String commentCount);
}
