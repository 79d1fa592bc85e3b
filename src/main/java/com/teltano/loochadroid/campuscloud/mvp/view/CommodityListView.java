/*
 * Declares a commodity list view that takes CacheCommodity lists with a more flag and tab
 * selections carrying arbitrary data.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheGoodsItem;
import com.teltano.mvp.view.BaseView;
import java.util.ArrayList;
import java.util.List;

public interface CommodityListView<T> extends BaseView {
    void onTabSelected(Object data);
    void showList(List<CacheCommodity> data, boolean more);
}
