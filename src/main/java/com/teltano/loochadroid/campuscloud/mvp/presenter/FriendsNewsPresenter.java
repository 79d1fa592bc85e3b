/*
 * A BasePresenter contract, written with its full package name, whose one method handles a click
 * on the cover.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface FriendsNewsPresenter<V> extends com.teltano.mvp.presenter.BasePresenter<V> {
    void onCoverClicked();
}
