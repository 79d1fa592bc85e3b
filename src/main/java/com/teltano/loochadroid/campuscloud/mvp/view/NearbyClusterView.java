/*
 * Receives nearby users as a single ArrayList; it adds no other member to IView.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;

public interface NearbyClusterView extends IView {
    void showNearbyUsers(ArrayList<UserNearBy> users);
}
