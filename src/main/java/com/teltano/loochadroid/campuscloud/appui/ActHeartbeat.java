/*
 * Shows a map with a radar marker over the current location and draws a driving or walking route
 * ending in a heart marker, with a presenter deciding what to show through the HeartbeatView
 * calls. A 30-second timeout starts in onStart and is cleared in onStop or when stopTimeout is
 * called; if it fires, a toast is shown and the screen closes. Location updates are debounced
 * through one shared Handler, where each new location cancels the pending one and schedules a
 * radar move 300 ms later.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommonMapView;
import com.teltano.loochadroid.campuscloud.mvp.view.HeartbeatView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.HeartbeatPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.HeartbeatPresenterImpl;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.ui.widget.RadarView;
import com.teltano.loochadroid.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActHeartbeat extends ActSlidingBase<HeartbeatPresenter<HeartbeatView>> implements HeartbeatView {

    CommonMapView mapView;
    RadarView radarView;
    /**
     * Shared by the timeout and the radar updates, so either can be cancelled with
     * removeCallbacks.
     */
    private Handler handler = new Handler();
    /**
     * Last scheduled radar move, kept so the next location or onDestroy can cancel it.
     */
    private RadarPointUpdater pendingLocationUpdate;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.show(AppContext.getInstance(), R.string.get_location_timeout, Toast.LENGTH_SHORT);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_heart_beat);
        setTitleRes(R.string.heart_beat_distance);
        mapView = (CommonMapView) findViewById(R.id.id_map_view);
        radarView = (RadarView) findViewById(R.id.id_gps);
        HeartbeatPresenterImpl heartbeatPresenter = new HeartbeatPresenterImpl();
        setPresenter(heartbeatPresenter);
        // The map view's presenter is added as a sub-presenter, and the main presenter also
        // listens for map status changes.
        getPresenter().addSubPresenter(mapView.getPresenter());
        mapView.setOnMapStatusChangeListener(getPresenter());
    }

    public void startTimeout(long ms) {
        handler.postDelayed(timeoutRunnable, ms);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending radar move so it does not run after the activity is destroyed.
        if (pendingLocationUpdate != null) {
            handler.removeCallbacks(pendingLocationUpdate);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.locate();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map listener is reset to the presenter's target on each resume.
        mapView.setListener(getPresenter().getTarget());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rearmed on every start; onStop removes it, so each visible stretch gets its own 30
        // seconds.
        startTimeout(30000);
    }

    @Override
    protected void onStop() {
        stopTimeout();
        super.onStop();
    }

    /**
     * Example: three locations arriving 100 ms apart leave only the third to run, 300 ms after it
     * arrived.
     */
    @Override
    public void showCurrentLocation(LatLng latLng) {
        if (pendingLocationUpdate != null)
            handler.removeCallbacks(pendingLocationUpdate);
        pendingLocationUpdate = new RadarPointUpdater(latLng);
        handler.postDelayed(pendingLocationUpdate, 300);
    }

    class RadarPointUpdater implements Runnable {
        private LatLng latLng;

        public RadarPointUpdater(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public void run() {
            // Skips the update while the map or its projection is not ready, leaving the radar as
            // it was.
            if (mapView == null || mapView.getProjection() == null) return;
            Point p = mapView.getProjection().toScreenLocation(latLng);
            radarView.setVisibility(View.VISIBLE);
            radarView.setCenterPosition(p.x, p.y);
        }
    }

    /**
     * Only the two endpoints feed zoomToFit; drawing the route is done by showDrivingRoute or
     * showWalkingRoute.
     */
    @Override
    public void showRouteEndpoints(LatLng startLocation, LatLng targetLocation, boolean drivingOrWalking) {
        mapView.setVisibility(View.VISIBLE);
        List<LatLng> pointList = new ArrayList<>();
        pointList.add(startLocation);
        pointList.add(targetLocation);
        mapView.zoomToFit(pointList);
    }

    @Override
    public void showDrivingRoute(DrivingRouteLine drivingRouteLine) {
        DrivingRouteOverlay overlay = new HeartDrivingRouteOverlay(mapView.getBaiduMap());
        overlay.setData(drivingRouteLine);
        mapView.showOverlay(overlay);
    }

    @Override
    public void showWalkingRoute(WalkingRouteLine walkingRouteLine) {
        WalkingRouteOverlay overlay = new HeartWalkingRouteOverlay(mapView.getBaiduMap());
        overlay.setData(walkingRouteLine);
        mapView.showOverlay(overlay);
    }

    /**
     * Uses a transparent start marker so only the heart at the destination shows; each overlay
     * instance builds its own descriptors.
     */
    static class HeartDrivingRouteOverlay extends DrivingRouteOverlay {
        private BitmapDescriptor startMarker = BitmapDescriptorFactory.fromResource(R.drawable.transparent);
        private BitmapDescriptor terminalMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_heart);

        public HeartDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return startMarker;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return terminalMarker;
        }
    }

    static class HeartWalkingRouteOverlay extends WalkingRouteOverlay {
        private BitmapDescriptor startMarker = BitmapDescriptorFactory.fromResource(R.drawable.transparent);
        private BitmapDescriptor terminalMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_heart);

        public HeartWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return startMarker;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return terminalMarker;
        }
    }

    /**
     * Switches the map listener to the given overlay and turns tracking off.
     */
    @Override
    public void showMapOverlay(MapOverlay overlay) {
        mapView.setListener(overlay);
        mapView.setTracking(false);
    }

    @Override
    public void stopTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void hideRadar() {
        if (radarView != null)
            radarView.setVisibility(View.INVISIBLE);
    }
}
