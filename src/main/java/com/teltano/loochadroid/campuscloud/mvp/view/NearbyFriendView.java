package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface NearbyFriendView extends BaseView {
    void showNearbyUsers(List users, boolean hasMore);
    void onNearbyLoaded(List<UserNearBy> messages, boolean hasMore);
    void setNearbyResults(List<UserNearBy> messages, boolean hasMore);
}
