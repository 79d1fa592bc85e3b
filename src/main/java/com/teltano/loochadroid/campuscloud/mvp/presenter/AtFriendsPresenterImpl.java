package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;

import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The "@" friends strip picks and shows its friends itself; its presenter carries the host's
 * lifecycle and results to it.
 */
public class AtFriendsPresenterImpl<V> extends BasePresenter<Context, V> implements AtFriendsPresenter<V> {
}
