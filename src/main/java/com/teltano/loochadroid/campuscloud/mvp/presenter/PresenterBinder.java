package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of a space message's detail page: it joins the page to its head's presenter.
 */
public interface PresenterBinder<V> extends BasePresenter<V>, DetailPresenter.OnLoadSpaceDetailListener {
}
