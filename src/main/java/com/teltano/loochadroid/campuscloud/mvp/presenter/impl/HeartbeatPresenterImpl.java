/*
 * Shows the route from the user's current position to another user's position. initUIData checks
 * the user and coordinates from the intent and closes the screen if either is invalid. Otherwise
 * it puts the target on the map and asks the shared LocationTracker for a position. The first
 * position received draws both ends and starts one Baidu route search, walking or driving, chosen
 * by the straight-line distance. The result callback dismisses the progress dialog and draws the
 * first route line, and onDestroy removes the listener and destroys the search object.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.widget.Toast;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.HeartbeatPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.HeartbeatView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * The distance to another user: locates the user, shows both ends and plans the way there (on
 * foot within 10 km, else by car). The other user's position comes with the screen's intent
 * ("cache_user", "latitude", "longitude").
 */
public class HeartbeatPresenterImpl extends BasePresenter2<HeartbeatView> implements HeartbeatPresenter<HeartbeatView>,
        LocationTracker.LocationListener, OnGetRoutePlanResultListener {
    /**
     * Null when initUIData closed the screen early; onLocationReceived checks for this case.
     */
    private RoutePlanPresenter.UserMarkerItem target;
    private RoutePlanSearch routeSearch;
    /**
     * Set on the first accepted position, so later positions from the tracker start no further
     * route search.
     */
    private boolean located;

    @Override
    public void initUIData() {
        super.initUIData();
        CacheUser user = (CacheUser) getContext().getIntent().getSerializableExtra("cache_user");
        // A missing extra gives 0.0, and isValidCoordinate then checks that value.
        double latitude = getContext().getIntent().getDoubleExtra("latitude", 0.0d);
        double longitude = getContext().getIntent().getDoubleExtra("longitude", 0.0d);
        if (user == null || !MarkerMapPresenter.isValidCoordinate(latitude, longitude)) {
            ToastUtil.show(AppContext.getInstance(), R.string.buzzing_without_distance, Toast.LENGTH_SHORT);
            // finish does not end this method, so the return stops the listener from being
            // registered for a closing screen.
            getContext().finish();
            return;
        }
        target = new RoutePlanPresenter.UserMarkerItem(user, new LatLng(latitude, longitude));
        getView().showMapOverlay(target);
        LocationTracker.getInstance().addListener(this);
        LocationTracker.getInstance().requestLocation();
    }

    @Override
    public MapOverlay getTarget() {
        return target;
    }

    @Override
    public void onLocationReceived(GeoLocation location) {
        // A null target means initUIData stopped early, and a null view means the view has gone.
        if (located || target == null || getView() == null) {
            return;
        }
        located = true;
        getView().stopTimeout();
        getView().hideRadar();
        LatLng me = location.toLatLng();
        getView().showCurrentLocation(me);
        // DistanceUtil gives metres. For example, 8,500 m plans a walk and 12,000 m plans a drive.
        // The third argument below is true in the driving case.
        boolean walking = DistanceUtil.getDistance(target.getLocation(), me) <= 10000;
        getView().showRouteEndpoints(me, target.getLocation(), !walking);
        // Shown here and dismissed by whichever route callback arrives.
        showInteractingProgressDialog(R.string.search_route_line);
        // Created only on the first accepted position, which is why onDestroy checks it for null.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        PlanNode from = PlanNode.withLocation(me);
        PlanNode to = PlanNode.withLocation(target.getLocation());
        if (walking) {
            routeSearch.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
        } else {
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
        }
    }

    @Override
    public void onLocationError(int code) {
        if (getView() != null) {
            getView().stopTimeout();
            getView().hideRadar();
        }
        ToastUtil.show(AppContext.getInstance(), R.string.get_location_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        dismissInteractingProgressDialog();
        // A null result, any error code, or an empty list of lines all show the same toast.
        // Otherwise only the first line is drawn, even when there are several.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines().isEmpty()) {
            ToastUtil.show(getContext(), R.string.route_line_not_found, Toast.LENGTH_SHORT);
            return;
        }
        getView().showDrivingRoute(result.getRouteLines().get(0));
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        dismissInteractingProgressDialog();
        // Uses the same checks as the driving callback, but for the walking result.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines().isEmpty()) {
            ToastUtil.show(getContext(), R.string.route_line_not_found, Toast.LENGTH_SHORT);
            return;
        }
        getView().showWalkingRoute(result.getRouteLines().get(0));
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }

    @Override
    public void onDestroy() {
        LocationTracker.getInstance().removeListener(this);
        // routeSearch is still null if no position arrived before the screen closed.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        super.onDestroy();
    }
}
