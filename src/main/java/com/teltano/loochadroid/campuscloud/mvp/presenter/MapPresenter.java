package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.model.LatLng;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MarkerClearListener;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MarkerClickListener;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationHelper;
import com.teltano.loochadroid.utils.location.LocationManager2.LocationListener;
import com.teltano.mvp.presenter.IPresenter;

public interface MapPresenter<V> extends IPresenter<FragmentActivity, V> {
    void addMarkerInfo(MapOverlay markerInfo);
    void clearAll();
    void clearMarkers();
    void onLocationError(int status);
    void onLocationReceived(GeoLocation loc);
    void refreshMarkers(boolean refreshData);
    void setMarkerClearListener(MarkerClearListener markerClearListener);
    void setMarkerClickListener(MarkerClickListener markerClickListener);
    void showLocationMarker(LatLng center);
    void startLocating(int autoCenterMode, LocationListener listener);
    void stopLocating();
    void clearMap();
    void locate(Object mode, LocationHelper.LocationListener callback);
    void moveTo(LatLng latLng);
    void reset();
    void setMapOverlay(MapOverlay overlay);
    void setOnOverlayClickListener(MapPresenter.OnOverlayClickListener listener);

    interface OnOverlayClickListener {
    }
}
