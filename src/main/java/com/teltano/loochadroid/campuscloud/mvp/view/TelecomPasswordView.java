/*
 * View contract, built on the QR code view, that takes a view state, a Wi-Fi advert response,
 * login credentials to confirm, and a content replacement.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.mvp.view.BaseView;

public interface TelecomPasswordView extends QRCodeView {
    void updateViewState(int viewState);
    void showAdvert(TelecomWifiRes response);
    void confirmLogin(String account, String password);
    void replaceContent();

}
