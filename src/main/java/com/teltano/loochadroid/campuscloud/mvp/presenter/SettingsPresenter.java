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
    void setAccostEnabled(Object arg0);
    void setBuzzingEnabled(Object arg0);
    void setHideGpsLocation(Object arg0);
    void updateSetting(boolean arg0, int arg1);
}
