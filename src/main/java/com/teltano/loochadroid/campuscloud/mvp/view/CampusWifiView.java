package com.teltano.loochadroid.campuscloud.mvp.view;

import android.text.SpannableString;
import com.teltano.mvp.view.BaseView;
import java.util.Map;

public interface CampusWifiView extends BaseView {
    boolean isAutoGetPassword();
    void refreshContent();
    void refreshSecondaryButtons();
    /**
     * Values are typed only as Object, so the implementation has to cast each entry back to the
     * type the caller put under that key.
     */
    void replaceContent(int page, Map<String, Object> params);
    void setAutoGetPassword(boolean isAuto);
    void setBindedStatus(int status);
    void setBtnEnable(boolean enable);
    void showRebindStep2();
    void showRichStatus(int status, SpannableString spannableString);
    void showStatus(int status, String contentText1);
    void updateCountdown(int status, int length);
    /** The account is not bound (server code 25007). */
    void showNotBoundAlert();
    /** The password was bound (status 10). */
    void onPasswordBound();
    /** The unbound state (status 4 or code 25007). */
    void showUnbindState();
    /** The password state: status, the password (or null) and whether getting it succeeded. */
    void showPasswordStatus(int status, String password, boolean succeeded);
}
