package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.map.MapStatus;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface RoutePlanContract<V> extends IPresenter<FragmentActivity, V> {
    void onLocationError(int code);
    void onLocationReceived(GeoLocation location);
    void onMapStatusChange(MapStatus mapStatus);
    void onMapStatusChangeFinish(MapStatus mapStatus);
    void onMapStatusChangeStart(MapStatus mapStatus);
    void onMarkerClick(MapOverlay overlay);
    void showProgress(int resId);
}
