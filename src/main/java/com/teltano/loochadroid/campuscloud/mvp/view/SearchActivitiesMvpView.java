/*
 * Shows ActivityNewInfo search results, passed along with an appendable flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ActivityNewInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface SearchActivitiesMvpView extends BaseView {
    void showActivities(List<ActivityNewInfo> data, boolean appendable);
}
