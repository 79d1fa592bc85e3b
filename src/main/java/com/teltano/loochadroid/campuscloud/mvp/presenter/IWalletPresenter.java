/*
 * Declares a presenter contract bound to a FragmentActivity, with a menu item callback, a recharge
 * opener and a withdrawal that takes an amount and a type.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface IWalletPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onMenuItemClick(int itemID);
    void openRecharge();
    void withdrawMoney(long withdrawMoney, int type);
}
