package com.teltano.mvp.presenter.photo;

import android.support.v4.app.FragmentActivity;

/**
 * The presenter of a screen whose content is driven by its own views and their sub-presenters:
 * it only carries the screen's lifecycle to them.
 */
public class SimplePresenter extends BasePresenter<FragmentActivity, Object> {
}
