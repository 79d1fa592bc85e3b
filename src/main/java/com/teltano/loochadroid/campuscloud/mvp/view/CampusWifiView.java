package com.teltano.loochadroid.campuscloud.mvp.view;

import android.text.SpannableString;
import com.teltano.mvp.view.BaseView;
import java.util.Map;

public interface CampusWifiView extends BaseView {
    void handleBindResult(int status, String content, boolean isCampusBind);
    boolean isAutoGetPassword();
    void refreshContent();
    void refreshSecondaryButtons();
    void replaceContent(int page, Map<String, Object> params);
    void setAutoGetPassword(boolean isAuto);
    void setBindedStatus(int status);
    void setBtnEnable(boolean enable);
    void showCZTipDialog();
    void showFaqDialog();
    void showRebindStep2();
    void showRichStatus(int status, SpannableString spannableString);
    void showStatus(int status, String contentText1);
    void updateCountdown(int status, int length);
    void onDisableOnlineSuccess();
    void onPasswordBound();
    void refreshOnlineStatus();
    void showConnectResult(Object result, SpannableString spannableString);
    void showCountdown(Object seconds, Object total);
    void showNotBoundAlert();
}
