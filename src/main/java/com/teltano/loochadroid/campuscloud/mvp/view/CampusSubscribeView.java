/*
 * One callback that sets the small classifies shown on a campus subscribe screen.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface CampusSubscribeView extends BaseView {
    void setData(List<CacheSmallClassify> items);
}
