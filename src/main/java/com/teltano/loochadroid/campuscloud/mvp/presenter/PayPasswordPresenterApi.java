/*
 * A FragmentActivity presenter contract for the pay password: request a verify code, check one for
 * a phone number, verify the old password, modify it, or update it with a passport.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface PayPasswordPresenterApi<V> extends IPresenter<FragmentActivity, V> {
    void checkVerifyCode(String phoneNumber, String verifyCode);
    void modifyPayPassword(String oldPayPassword, String newPayPassword);
    void requestVerifyCode(String resultCode);
    void updatePayPassword(String phoneNumber, String passport, String password);
    void verifyOldPassword(String oldPassword);
}
