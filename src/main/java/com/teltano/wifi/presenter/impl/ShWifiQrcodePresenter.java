/*
 * Presenter for a QR-code screen that runs checkEnvironment when the screen starts and when the
 * refresh id is tapped. The refreshView hook regenerates the code, and showQRCode draws it only
 * when a bitmap exists.
 */
package com.teltano.wifi.presenter.impl;

import android.graphics.Bitmap;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.wifi.view.ShWifiQrcodeView;
import com.teltano.wifi.presenter.IPresenterShWifiQrcode;

public class ShWifiQrcodePresenter extends ShWifiBasePresenter<ShWifiQrcodeView> implements IPresenterShWifiQrcode<ShWifiQrcodeView> {

    @Override
    public void initUIData() {
        super.initUIData();
        checkEnvironment();
    }

    @Override
    public void jump(int id) {
        if (id == R.id.id_sh_wifi_refresh) {
            checkEnvironment();
        } else {
            super.jump(id);
        }
    }

    @Override
    protected void refreshView() {
        generateQRCode();
    }

    @Override
    protected void showQRCode(Bitmap bitmap) {
        // A null bitmap leaves whatever is already shown in place.
        if (bitmap != null) {
            getView().showQrCode(bitmap);
        }
    }

}
