/*
 * The route page's presenter takes location results and errors, map camera start, change and
 * finish events, and marker taps on a MapOverlay, because it is also the location listener, the
 * map status listener and the overlay click listener, so one object can be registered for all
 * three; showProgress takes a resource id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationHelper;
import com.teltano.mvp.presenter.IPresenter;

/** The route page's presenter: the map's locating, camera and marker taps come to it. */
public interface RoutePlanContract<V> extends IPresenter<FragmentActivity, V>, LocationHelper.LocationListener,
        BaiduMap.OnMapStatusChangeListener, MapPresenter.OnOverlayClickListener {
    void onLocationError(int code);
    void onLocationReceived(GeoLocation location);
    void onMapStatusChange(MapStatus mapStatus);
    void onMapStatusChangeFinish(MapStatus mapStatus);
    void onMapStatusChangeStart(MapStatus mapStatus);
    void onMarkerClick(MapOverlay overlay);
    void showProgress(int resId);
}
