package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGoodsItem;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ListDataView<T> extends IView {
    void addItems(List<CacheGoodsItem> items, boolean more);
    void refreshList();
}
