/*
 * A FragmentActivity presenter contract that receives a generated QR code Bitmap from a Loader,
 * and scans, saves and shares QR codes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.mvp.presenter.IPresenter;

public interface QRCodeGeneratePresenter<V> extends IPresenter<FragmentActivity, V> {
    void onGenerateQRCodeFinish(Loader loader, Bitmap bitmap);
    /**
     * The two onResult overloads are told apart by the second argument's type, an int error or an
     * Object result.
     */
    void onResult(String from, int error);
    void onResult(String platform, Object result);
    void scanQrCode();
    void saveQrCode();
    void shareQrCode();
}
