/*
 * Shows a map page whose RoutePlanPresenter decides what to draw and calls back through the
 * RoutePlanView methods here: centering, the address bubble, the user's marker, and a walking or
 * driving route. The map view's own presenter is added as a sub-presenter, and map moves and
 * overlay clicks are routed to the page presenter. The one state kept here is routeOverlay, the
 * last route drawn, which clearRoute takes off the map.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommonMapView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RoutePlanContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RoutePlanPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RoutePlanView;
import com.teltano.loochadroid.ui.widget.MapOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The place of a location message ("latitude", "longitude", "address" and the sender as "cache_user"):
 * the map shows the sender's marker there and the way from where this user is (RoutePlanPresenter).
 */
public class ActWeLocation extends ActSlidingBase<RoutePlanContract<RoutePlanView>> implements RoutePlanView {

    CommonMapView mapView;
    /**
     * The route overlay most recently handed to the map, or null once cleared; only the show*Route
     * methods set it.
     */
    private OverlayManager routeOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.location_position);
        mapView = new CommonMapView(this);
        setBody(mapView);
        // The presenter must be set before any getPresenter call below, or those calls would have
        // nothing to work on.
        setPresenter(new RoutePlanPresenter());
        getPresenter().addSubPresenter(mapView.getPresenter());
        mapView.setOnMapStatusChangeListener(getPresenter());
        mapView.setOnOverlayClickListener(getPresenter());
        // Locating starts last, once the sub-presenter and both listeners are attached to the page
        // presenter.
        mapView.locate(getPresenter());
    }

    @Override
    public void centerMap(Object latitude, Object longitude, int zoom) {
        // The coordinates arrive as Object and are cast to Double, so a caller must pass boxed
        // doubles; any other type throws ClassCastException here.
        mapView.animateToZoom((Double) latitude, (Double) longitude, zoom);
    }

    @Override
    public void clearRoute() {
        // The null check lets clearRoute be called when no route is shown, and nulling the field
        // keeps a second call from removing the same overlay again.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
    }

    @Override
    public void moveToLocation(LatLng target) {
        mapView.animateTo(target.latitude, target.longitude);
    }

    @Override
    public void onMapMoveStart() {
        // the marker and the address stay on their place while the map moves
    }

    @Override
    public void showAddress(String address, LatLng center) {
        // A new label is built on each call: opaque dark grey text (0xff282828) on opaque white,
        // placed with no vertical offset at center.
        TextView addressView = new TextView(this);
        addressView.setText(address);
        addressView.setTextColor(0xff282828);
        addressView.setBackgroundColor(0xffffffff);
        mapView.showInfoWindow(new InfoWindow(addressView, center, 0));
    }

    @Override
    public void showDrivingRoute(DrivingRouteLine line) {
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mapView.getBaiduMap());
        overlay.setData(line);
        // Kept so that clearRoute can later remove this route from the map.
        routeOverlay = overlay;
        mapView.showOverlay(overlay);
    }

    @Override
    public void showWalkingRoute(WalkingRouteLine line) {
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(mapView.getBaiduMap());
        overlay.setData(line);
        routeOverlay = overlay;
        mapView.showOverlay(overlay);
    }

    @Override
    public void showRouteEnds(LatLng user, Object target, boolean walking) {
        // The map zooms to fit exactly two points, the user and the target; target must be a
        // LatLng or the cast throws.
        List<LatLng> points = new ArrayList<>();
        points.add(user);
        points.add((LatLng) target);
        mapView.zoomToFit(points);
    }

    @Override
    public void showUserMarker(MapOverlay userMarker) {
        // The user's marker becomes the map view's listener, and tracking is switched off.
        mapView.setListener(userMarker);
        mapView.setTracking(false);
    }

    @Override
    public void stopLocating() {
        mapView.getPresenter().stopLocating();
    }
}
