package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface FallInLovePresenter<V> extends IPresenter<FragmentActivity, V> {
    int getListType();
    void loadLovers(boolean forceLoad);
    void onLocationChanged(GeoLocation location);
    void onLoverClick(int position, FirstSightLover firstSightLover);
    void onPageRequested(int page);
    void openPersonalInfo();
    boolean shouldBlockForPhoto(boolean is_chained);
    void switchToList();
    Object canSwipe(Object isLeft);
    boolean getShowMode();
    void markLover(int arg0, FirstSightLover arg1);
}
