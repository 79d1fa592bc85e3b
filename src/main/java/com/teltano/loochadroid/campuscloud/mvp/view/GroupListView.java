package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GroupListView extends IView {
    void setNearbyStatus(boolean locate, boolean locateFailed);
    void showHotGroups(List<CacheGroup> hotGroups);
    void showMyGroups(List<CacheGroup> myGroups);
    void showNearbyGroups(List<CacheGroup> nearbyGroups);
    void showNetworkGroups(Object arg0);
    void updateLocationState(Object gpsEnabled, Object locating);
}
