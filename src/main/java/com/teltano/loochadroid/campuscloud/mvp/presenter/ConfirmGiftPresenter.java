/*
 * An activity-bound presenter that accepts or refuses an order and exposes a voice URL as a
 * String.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface ConfirmGiftPresenter<V> extends IPresenter<FragmentActivity, V> {
    void acceptOrder();
    String getVoiceUrl();
    void refuseOrder();
}
