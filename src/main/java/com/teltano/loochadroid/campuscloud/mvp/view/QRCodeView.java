/*
 * Shows a QR code bitmap, can blur it, shows a status by type and message, and reports its
 * content's visibility.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.graphics.Bitmap;
import com.teltano.mvp.view.BaseView;

public interface QRCodeView extends BaseView {
    void blurQRCode();
    boolean isContentVisible();
    void setQRCode(Bitmap qrBitmap);
    void showContentArea();
    void showStatus(int type,CharSequence message);
}
