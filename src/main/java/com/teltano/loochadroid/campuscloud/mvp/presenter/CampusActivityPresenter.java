/*
 * Declares a waterfall presenter over a List<CacheWaterfall>, adding item actions, sharing, and
 * praise and enroll setters. It also answers whether the activity is special and whether ranking
 * is enabled.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import java.util.List;

public interface CampusActivityPresenter<V> extends IWaterfallPresenter<List<CacheWaterfall>, V> {
    void onItemAction(int action);
    void onShareClick();
    boolean isSpecialActivity();
    boolean isRankEnabled();
    void showActivityInfo(ActivityInfo activityInfo);
    void setPraised(boolean praised);
    void setEnrolled(boolean enrolled);
}
