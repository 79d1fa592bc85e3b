/*
 * Screen that verifies the payment password for password-free payment: when the InputPasswordView
 * reports a complete password it goes to WalletOpenPresenter.verifyPassword, and incomplete input
 * is ignored.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.InputPasswordView;
import com.teltano.loochadroid.campuscloud.mvp.view.ValidNoPwdPayView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WalletOpenContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WalletOpenPresenter;

public class ActValidNoPwdPay extends ActSlidingBase<WalletOpenContract<ValidNoPwdPayView>>implements InputPasswordView.OnInputListener,ValidNoPwdPayView{

    @Override
    public void onPasswordComplete(String password) {
        getPresenter().verifyPassword(password);
    }

    @Override
    public void onInputIncomplete() {

    }

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_valid_no_pwd_pay);
        // The body must be set before the lookup below, since the password view is part of that
        // layout.
        setBodyLayout(R.layout.layout_valid_no_pwd_pay);
        ((InputPasswordView)this.findViewById(R.id.id_set_password_1)).setOnInputListener(this);
        setPresenter(new WalletOpenPresenter());
    }
}
