/*
 * View contract that shows or dismisses processing, is handed recommended students with a type,
 * and is updated with login, city and network needs.
 */
package com.teltano.loochadroid.campuscloud.mvp.views;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface SchoolMvpView extends BaseView {
    void dismissProcessing();
    void showProcessing();
    void showStudents(List<RecommendStudent> users, int type);
    void updateState(boolean needLogin, boolean needCity, boolean isNetworkAvailable);
}
