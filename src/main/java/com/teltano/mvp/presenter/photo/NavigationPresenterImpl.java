package com.teltano.mvp.presenter.photo;

import android.content.Context;

import com.teltano.mvp.presenter.NavigationPresenter;
import com.teltano.mvp.view.NavigationView;

/**
 * The navigation button's presenter: the button handles its clicks itself; the presenter joins it
 * to its screen's lifecycle as a sub-presenter.
 */
public class NavigationPresenterImpl extends BasePresenter<Context, NavigationView> implements NavigationPresenter<NavigationView> {
}
