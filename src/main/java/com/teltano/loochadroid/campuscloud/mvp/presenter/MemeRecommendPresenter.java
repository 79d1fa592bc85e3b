/*
 * A FragmentActivity presenter contract for recommendations that clears beauty lovers, loads the
 * next recommendation returning an int, exposes the recommendation index, takes location updates
 * and stops locating with a reason code.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface MemeRecommendPresenter<V> extends IPresenter<FragmentActivity, V> {
    void clearBeautyLovers();
    int loadNextRecommend();
    void onLotClick();
    void onLocationUpdated(GeoLocation newLocation);
    void onRecommendClick();
    void stopLocating(int reason);
    int getRecommendIndex();
}
