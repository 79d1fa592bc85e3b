package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of the nearby users list (ActNearbyUser, LittleFriendView): searches the users
 * near a location, of one sex, and sends them friend requests.
 */
public interface NearbyFriendPresenter<V> extends BasePresenter<V> {
    GeoLocation getLocation();
    void onDataLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
    void search(GeoLocation geoLocation, boolean needRefreshData);
    /** 0 nearest, 1 newest. */
    int getSearchType();
    /**
     * Takes the enum, while getSearchType above hands back the int form.
     */
    void setSearchType(SearchType searchType);
    void changeGender(int targetSex);
    void sendFriendRequest(CacheUser user, String message, boolean addCloseFriend);

    /**
     * The ordinals are 0 for NEAREST and 1 for NEWEST, the same numbers getSearchType documents.
     * Reordering the constants changes the ordinals.
     */
    enum SearchType {
        NEAREST, NEWEST
    }
}
