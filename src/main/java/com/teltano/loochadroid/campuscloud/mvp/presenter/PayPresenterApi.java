/*
 * Starts a payment of a long amount with a pay type, and takes the Alipay result as a string.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface PayPresenterApi<V> extends IPresenter<FragmentActivity, V> {
    void onAlipayResult(String result);
    void pay(long money, int payType);
}
