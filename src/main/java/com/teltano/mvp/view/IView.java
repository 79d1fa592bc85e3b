package com.teltano.mvp.view;

import com.teltano.mvp.presenter.IPresenter;

/**
 * Everything a presenter can drive as its view; a view hands out the presenter that drives it.
 */
public interface IView {
    /**
     * The presenter that drives this view, so a host can forward its lifecycle to it.
     */
    IPresenter getPresenter();
}
