package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of the "@" friends strip.
 */
public interface AtFriendsPresenter<V> extends IPresenter<Context, V> {
}
