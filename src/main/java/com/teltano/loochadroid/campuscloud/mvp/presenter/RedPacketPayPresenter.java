/*
 * A FragmentActivity presenter contract for paying a red packet: password entry, Alipay results,
 * clicks, a pay status broadcast and finishing with a result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.mvp.presenter.IPresenter;

public interface RedPacketPayPresenter<V> extends IPresenter<FragmentActivity, V> {
    void finishWithResult();
    void onAlipayResult(String resultStr);
    void onPasswordEntered(String pwd);
    void onSetRequested();
    void onViewClicked(View v);
    void sendPayStatusBroadcast();
}
