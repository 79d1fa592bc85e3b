/*
 * Declares no methods of its own over a FragmentActivity, so every member it offers is inherited
 * from IPresenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface PagePresenter<V> extends IPresenter<FragmentActivity, V> {
}
