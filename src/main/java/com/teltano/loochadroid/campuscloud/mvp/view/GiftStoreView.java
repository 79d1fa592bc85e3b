/*
 * Gift store: the tabs as GType entries and the CacheCommodity list to show.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface GiftStoreView extends BaseView {
    void setCommodities(List<CacheCommodity> list);
    void setTabs(List<GType> list);
}
