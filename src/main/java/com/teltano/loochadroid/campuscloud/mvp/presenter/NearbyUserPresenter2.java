/*
 * A BasePresenter contract that sets a gender type and exposes a display type and a GeoLocation.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

public interface NearbyUserPresenter2<V> extends BasePresenter<V> {
    void setGender(int genderType);
    int getDisplayType();
    GeoLocation getLocation();
}
