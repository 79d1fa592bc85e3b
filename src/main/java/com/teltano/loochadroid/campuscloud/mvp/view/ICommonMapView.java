/*
 * Wraps a Baidu MapView for presenters. They add overlays, animate to a point and zoom, clear the
 * map, set the location data and read the map's Projection.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.teltano.mvp.view.BaseView;

public interface ICommonMapView extends BaseView {
    /**
     * Declares a checked Exception, so every caller must catch or pass it on.
     */
    Overlay addOverlay(OverlayOptions options) throws Exception;
    void animateToZoom(double latitude, double longitude, float zoom);
    void clearMap();
    MapView getMapView();
    Projection getProjection();
    void setMyLocationData(MyLocationData locData);
    void onDestroy();
}
