/*
 * A FragmentActivity presenter contract that opens a QR scanner, saves or shares a QR code, and
 * takes results through onResult overloaded by an int mode or an Object.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface QrCodePresenterContract<V> extends IPresenter<FragmentActivity, V> {
    void onResult(String where, int mode);
    void onResult(String platform, Object result);
    void openQrCodeScanner();
    void saveQrCode();
    void shareQrCode();
}
