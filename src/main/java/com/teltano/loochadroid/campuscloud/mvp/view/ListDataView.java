/*
 * Takes goods items from its presenter along with a more flag, and can refresh the list.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGoodsItem;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface ListDataView<T> extends BaseView {
    void addItems(List<CacheGoodsItem> items, boolean more);
    void refreshList();
}
