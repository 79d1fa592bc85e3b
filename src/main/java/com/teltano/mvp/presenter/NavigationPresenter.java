package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface NavigationPresenter<V> extends IPresenter<FragmentActivity, V> {
}
