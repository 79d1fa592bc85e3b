package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.mvp.view.BaseView;

import java.util.List;

/**
 * A waterfall of items that a presenter pages from the server (the waterfall layouts,
 * WaterFallBaseNew and its pages).
 */
public interface IWaterfallView<T> extends BaseView {
    /**
     * The element type is fixed to CacheWaterfall and does not depend on T.
     */
    void setResultData(List<CacheWaterfall> data, boolean append);
    boolean removeItemById(String id);
    void updateItem(String itemId, int type, String praiseCount, String commentCount);
    String getLastItemId();
    void onRefreshComplete();
    void onLoadComplete();
}
