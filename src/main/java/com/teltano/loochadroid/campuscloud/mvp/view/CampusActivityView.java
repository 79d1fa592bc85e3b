/*
 * Waterfall screen for a campus activity whose data is a list of CacheWaterfall. It shows the
 * activity info, and the presenter addresses its operate buttons by operate code to get an index
 * and to set the enabled state, the text resource or a long of flags.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface CampusActivityView extends IWaterfallView<List<CacheWaterfall>> {
    void showActivityInfo(ActivityInfo activityInfo);
    List<CacheWaterfall> getData();
    int indexOfOperate(int operateCode);
    void setOperateEnabled(int operateCode, boolean enabled);
    void setOperateText(int operateCode, int operateText);
    void setOperateFlags(long flags);

}
