package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.view.BaseView;
import java.util.List;

/**
 * The view of the nearby users list (NearbyUserPresenter).
 */
public interface NearbyFriendView extends BaseView {
    /**
     * hasMore tells the list whether another page can be loaded.
     */
    void showNearbyUsers(List<UserNearBy> users, boolean hasMore);
}
