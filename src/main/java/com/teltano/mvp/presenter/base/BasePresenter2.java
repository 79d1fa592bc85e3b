package com.teltano.mvp.presenter.base;

import android.support.v4.app.FragmentActivity;

import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The presenter of a screen: its context is the screen's FragmentActivity.
 */
public class BasePresenter2<V> extends BasePresenter<FragmentActivity, V> {
}
