// Stand-in for the Baidu maps SDK's route search callback (com.baidu.mapapi.search.route.OnGetRoutePlanResultListener).
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
