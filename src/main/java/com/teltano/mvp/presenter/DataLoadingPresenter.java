/*
 * An IPresenter fixed to FragmentActivity screens, adding no methods of its own.
 */
package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface DataLoadingPresenter<V> extends IPresenter<FragmentActivity, V> {
}
