/*
 * The map presenter over a FragmentActivity: overlays and markers are added, refreshed and
 * cleared, locating starts with a mode and listener and can be stopped, and location results or
 * errors come back through onLocationReceived and onLocationError. The two nested listener types
 * add nothing to the marker click and clear listeners, so callers register them through this
 * interface.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.model.LatLng;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MarkerClearListener;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MarkerClickListener;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.mvp.presenter.IPresenter;

public interface MapPresenter<V> extends IPresenter<FragmentActivity, V> {
    void addMarkerInfo(MapOverlay markerInfo);
    void clearAll();
    void clearMap();
    void clearMarkers();
    void locate(int mode, LocationTracker.LocationListener callback);
    void moveTo(LatLng latLng);
    void onLocationError(int status);
    void onLocationReceived(GeoLocation loc);
    void refreshMarkers(boolean refreshData);
    void reset();
    void setMapOverlay(MapOverlay overlay);
    void setOnOverlayClickListener(OnOverlayClickListener listener);
    void setOnOverlayShowCallback(OnOverlayShowCallback callback);
    void setTracking(boolean track);
    void showLocationMarker(LatLng center);
    void stopLocating();

    /** Told which overlay's marker was clicked. */
    interface OnOverlayClickListener extends MarkerClickListener {
    }

    /** Told when the markers were cleared before new ones are shown. */
    interface OnOverlayShowCallback extends MarkerClearListener {
    }

}
