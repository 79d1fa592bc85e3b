/*
 * Binds a CampusView-typed view to BasePresenter2 and the campus presenter contract, adding no
 * members of its own.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusView;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class CampusPresenter<V extends CampusView> extends BasePresenter2<V> implements CampusPresenterContract<V> {

}
