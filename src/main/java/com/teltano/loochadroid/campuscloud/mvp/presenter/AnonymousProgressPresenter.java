/*
 * Declares a FragmentActivity presenter whose one extra call, startAnimation, takes no arguments.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface AnonymousProgressPresenter<V> extends IPresenter<FragmentActivity, V> {
    void startAnimation();
}
