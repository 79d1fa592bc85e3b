/*
 * Presenter contract for a user list that adds nothing to BasePresenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface UserListContract<V> extends BasePresenter<V> {
}
