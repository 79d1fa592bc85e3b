/*
 * View contract for a Baidu map route screen: it centers or moves the map, marks the user and the
 * two ends of a route, draws a driving or walking route or clears it, shows an address at a point,
 * reports the start of a map move and stops locating.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.mvp.view.IView;

public interface RoutePlanView extends IView {
    void centerMap(Object latitude, Object longitude, int zoom);
    void clearRoute();
    void moveToLocation(LatLng target);
    void onMapMoveStart();
    void showAddress(String address, LatLng center);
    void showDrivingRoute(DrivingRouteLine line);
    void showRouteEnds(LatLng user, Object target, boolean walking);
    void showUserMarker(MapOverlay userMarker);
    void showWalkingRoute(WalkingRouteLine line);
    void stopLocating();
}
