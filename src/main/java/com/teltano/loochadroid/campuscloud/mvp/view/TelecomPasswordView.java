package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.mvp.view.BaseView;

public interface TelecomPasswordView extends QRCodeView {
    void onAdvertDismissed();
    void setExperienceState(Object state);
    void setWifiConnected(boolean arg0);
    void showSmsPrompt(Object arg0, Object arg1);
    void updateViewState(int viewState);
    void showAdvert(TelecomWifiRes response);
    void confirmLogin(String account, String password);
    void replaceContent();
}
