/*
 * View contract for a scrolling waterfall of CacheWaterfall items: it reports reaching the top,
 * middle or bottom and scroll starts, stops and offsets, sets or appends data, gives the last
 * item's id, and removes or updates one item by id, where updateItem sets a key to a value for
 * that item and type.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface WaterFallBaseView<T> extends BaseView {
    List<CacheWaterfall> getData();
    String getLastItemId();
    void onReachBottom();
    void onReachMiddle();
    void onReachTop();
    void onResumeTasks();
    void onScrollOffsetChanged(int left,int top,int oldLeft,int oldTop);
    void onScrollStart();
    void onScrollStop();
    boolean removeItemById(String id);
    void setResultData(List<CacheWaterfall> data, boolean append);
    void updateItem(String itemId,int type, String key,String value);
    void setBackground(int res);
}
