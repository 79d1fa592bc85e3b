package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;
import java.util.List;

public interface NearbyUserView extends IView {
    void setGender(int gender);
    void resetList();
    void setHeader(Object arg0, Object school, Object arg2);
    void setHeaderVisibility(Object VISIBLE);
    void setStudents(ArrayList<RecommendStudent> students, boolean arg1);
    void setTitle(String title);
    void showEmptyView(Object arg0);
    void showUsers(List<UserNearBy> users, boolean isLoadMore);
    void onGenderSelected(int resId);
    String getPageId();
    void clearResults();
    void showTitle(String text);
    void showSchoolInfo(String headInfo, String schoolName, String moidfyName);
    void addStudents(List<RecommendStudent> students, boolean clearBeforAdd);
    void setBodyVisibility(int visibility);
    void updateGender(int gender);
    String getPageName();
}
