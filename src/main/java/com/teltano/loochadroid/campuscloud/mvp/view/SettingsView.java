/*
 * A settings page. The presenter sets each switch's checked state from a boolean result, covering
 * accost, buzzing, group notify, hidden GPS location, posting contacts, vibrate and voice. It can
 * also dismiss progress.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface SettingsView extends IView {
    void dismissProgress();
    void setAccostChecked(boolean result);
    void setBuzzingFunChecked(boolean result);
    void setBuzzingShakeChecked(boolean result);
    void setGroupNotifyChecked(boolean result);
    void setHideGpsLocationChecked(boolean result);
    void setPostContactsChecked(boolean result);
    void setVibrateChecked(boolean result);
    void setVoiceChecked(boolean result);
}
