/*
 * View callbacks for a school search: search results, nearby results, and the locating and loading
 * states.
 */
package com.teltano.loochadroid.campuscloud.mvp;

import com.teltano.mvp.view.BaseView;

public interface SchoolSearchView extends BaseView {
    void hideSearchLoading();
    void showLocating();
    void showNearbyList(Object docs, boolean arg1);
    void showNearbyView();
    void showSearchList(Object docs, boolean arg1);
}
