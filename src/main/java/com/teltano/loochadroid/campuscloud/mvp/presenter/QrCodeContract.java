/*
 * A FragmentActivity presenter contract that shows the user's QR code, processes a barcode and
 * starts a net login with a user name and password.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface QrCodeContract<V> extends IPresenter<FragmentActivity, V> {
    void showMyQrCode();
    void processBarcode(String barcode);
    void startNetLogin(String barcode, String userName, String password);
}
