/*
 * Group lists: my, nearby and network groups, each set in its own call, plus the GPS-enabled and
 * locating state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GroupListView extends IView {
    void showMyGroups(List<CacheGroup> myGroups);
    void showNearbyGroups(List<CacheGroup> nearbyGroups);
    void showNetworkGroups(List<CacheGroup> hotGroups);
    void updateLocationState(boolean gpsEnabled, boolean locating);
}
