package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.view.BaseView;
import java.util.ArrayList;

public interface NearbyUserView2 extends BaseView {
    boolean getUsers();
    void setGenderType(Object genderType);
    void showUsers(ArrayList<UserNearBy> arg0, boolean arg1);
}
