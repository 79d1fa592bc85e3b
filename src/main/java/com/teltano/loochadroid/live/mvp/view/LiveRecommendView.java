/*
 * Declares what a live recommendation list screen must accept: pages of rooms to show or refresh,
 * one changed room, and the advertisement banners.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface LiveRecommendView extends BaseView {
    void showItems(List<VideoRoomElement> elements, boolean isRefresh);

    void updateItem(VideoRoomElement element);

    void setAdvertise(List<CacheAdverInfo> infos);
}
