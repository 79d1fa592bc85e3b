package com.teltano.loochadroid.campuscloud.mvp.View;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface NearbyUserView2 extends IView {
    void applyGender(int gender);
    List<UserNearBy> getNearbyUsers();
    void onActionClick(int actionId);
    void showUsers(List<UserNearBy> result, boolean append);
    String getPageName();
}
