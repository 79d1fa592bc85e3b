/*
 * Declares a FragmentActivity presenter that handles view clicks and switches between two tabs
 * through a boolean.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface BigWorldPresenter<V> extends IPresenter<FragmentActivity, V> {
    void handleClick(View v);
    void switchTab(boolean second);
}
