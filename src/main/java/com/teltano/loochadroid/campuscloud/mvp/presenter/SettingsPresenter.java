/*
 * Settings screen presenter bound to a FragmentActivity: it loads the settings and applies each
 * toggle (accost, buzzing, hidden GPS location, or a setting id with its checkbox state); it also
 * clears the cache, exports data, cleans login numbers and checks for updates, and isUpdating
 * reports the update state.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface SettingsPresenter<V> extends IPresenter<FragmentActivity, V> {
    void checkUpdate();
    void cleanLoginNumbers();
    void clearCache();
    void exportData();
    boolean isUpdating();
    void loadSettings();
    void setAccostEnabled(boolean checked);
    void setBuzzingEnabled(boolean checked);
    void setHideGpsLocation(boolean enabled);
    void updateSetting(boolean checkBoxState, int implSetting);
}
