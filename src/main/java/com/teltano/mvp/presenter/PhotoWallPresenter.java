/*
 * A photo wall presenter whose context is a FragmentActivity; it adds nothing.
 */
package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface PhotoWallPresenter<V> extends IPresenter<FragmentActivity, V> {
}
