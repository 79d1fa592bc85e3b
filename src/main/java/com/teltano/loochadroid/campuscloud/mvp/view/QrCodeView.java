/*
 * Shows a student and a QR code bitmap, prompts a net login for a barcode, and can close.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.graphics.Bitmap;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.mvp.view.IView;

public interface QrCodeView extends IView {
    void close();
    void promptNetLogin(String barcode);
    void showQrCode(Bitmap qrBitmap);
    void showStudent(CacheStudent currentStudent);
}
