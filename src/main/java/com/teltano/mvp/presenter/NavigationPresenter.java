package com.teltano.mvp.presenter;

import android.content.Context;

/**
 * The presenter of the title bar's navigation button.
 */
public interface NavigationPresenter<V> extends IPresenter<Context, V> {
}
