/*
 * View contract for a list of nearby users that can be read back, replaced or extended, and given
 * a gender as an int.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface NearbyUserView2 extends BaseView {
    List<UserNearBy> getNearbyUsers();
    void showUsers(List<UserNearBy> result, boolean append);
    void applyGender(int gender);
}
