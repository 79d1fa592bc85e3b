/*
 * A BasePresenter contract that adds a gender setter by id and school modification.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface NearbyUserPresenter<V> extends BasePresenter<V> {
    void setGender(int genderId);
    void modifySchool();
}
