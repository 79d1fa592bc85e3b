/*
 * An activity-bound presenter that receives Baidu map events: clicks on the map or on a POI, the
 * start, change and finish of a map status change, and geocode and reverse-geocode results. It
 * also receives a chosen GeoLocation, a map snapshot Bitmap and a progress value.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface ILocationPickPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onGetGeoCodeResult(GeoCodeResult geoCodeResult);
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);
    void onMapClick(LatLng latLng);
    /**
     * A POI click returns a boolean, while onMapClick returns nothing.
     */
    boolean onMapPoiClick(MapPoi mapPoi);
    void onMapStatusChange(MapStatus mapStatus);
    /**
     * The three status callbacks all take a MapStatus, one for each of the start, change and
     * finish stages.
     */
    void onMapStatusChangeFinish(MapStatus mapStatus);
    void onMapStatusChangeStart(MapStatus mapStatus);
    void onPointSelected(GeoLocation geoLocation);
    void onSnapshotReady(Bitmap snapshot);
    void showProgress(int value);
}
