/*
 * Lets a presenter draw on a Baidu map: the current position, an overlay, driving or walking route
 * lines with their endpoints, and hide the radar or stop the timeout.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.mvp.view.IView;

public interface HeartbeatView extends IView {
    void hideRadar();
    void showCurrentLocation(LatLng latLng);
    void showDrivingRoute(DrivingRouteLine drivingRouteLine);
    void showMapOverlay(MapOverlay overlay);
    /**
     * The flag tells which of the two route kinds the endpoints belong to.
     */
    void showRouteEndpoints(LatLng startLocation, LatLng targetLocation, boolean drivingOrWalking);
    void showWalkingRoute(WalkingRouteLine walkingRouteLine);
    void stopTimeout();
}
