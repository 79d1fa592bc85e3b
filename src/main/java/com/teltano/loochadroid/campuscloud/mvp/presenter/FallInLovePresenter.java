package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface FallInLovePresenter<V> extends IPresenter<FragmentActivity, V> {
    /** Whether the card may leave to the right (isRight) or left; a like needs the user's photo. */
    boolean canSwipe(boolean isRight);
    int getShowMode();
    void loadLovers(boolean forceLoad);
    /**
     * The mark is given as an int type code together with the lover it applies to.
     */
    void markLover(int type, FirstSightLover lover);
    void onLocationChanged(GeoLocation location);
    void onPageRequested(int page);
    void openSettings();
    void resetLoading();
    /**
     * Kept separate from canSwipe. It decides whether a missing photo blocks the action, given
     * is_chained.
     */
    boolean shouldBlockForPhoto(boolean is_chained);
    void switchToList();
}
