package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface CampusActivityView extends BaseView {
    void showActivityInfo(ActivityInfo activityInfo);
    void finishRefresh();
    List<CacheWaterfall> getData();
    boolean indexOfAction(Object tips_res_id);
    void setActionEnabled(Object tips_res_id, boolean arg1);
    void setActionText(Object tips_res_id, int young_has_favor_reward);
    void setAttribute(Object arg0);
}
