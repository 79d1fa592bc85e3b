/*
 * Combines BasePresenter with GroupListPresenter and adds a callback for when a GeoLocation is
 * ready, plus stopLocating, which takes an int count of times.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

public interface GroupListPresenterIml<V> extends BasePresenter<V>, GroupListPresenter<V> {
    void onLocationReady(GeoLocation geoLocation);
    void stopLocating(int times);
}
