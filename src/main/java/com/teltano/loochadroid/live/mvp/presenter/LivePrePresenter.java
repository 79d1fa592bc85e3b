package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.live.mvp.view.LivePreView;
import com.teltano.mvp.presenter.IPresenter;

/**
 * Opens the room of the launching intent's id in the screen that fits its state.
 */
public interface LivePrePresenter<V extends LivePreView> extends IPresenter<FragmentActivity, V> {
}
