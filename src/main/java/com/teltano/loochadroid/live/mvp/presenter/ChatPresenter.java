/*
 * Adds no methods; it only types IPresenter to a FragmentActivity and a BaseView.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.BaseView;

public interface ChatPresenter<V extends BaseView> extends IPresenter<FragmentActivity, V> {
}
