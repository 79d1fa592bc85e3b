package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface AuthPresenter<V> extends IPresenter<FragmentActivity, V> {
    void bindPhoneNumber(String phoneNumber, String pwd, String vcode, Object isForBind);
    void bindThirdAccount(String arg0, boolean arg1);
    void clearSchool();
    void finishProfile();
    void login(String account, String password, Object arg2);
    void register(String username, String phoneNum, String password, String validateCode, String commendAccount);
    void requestValidateCode(String phoneNumber, int arg1);
    void resetPassword(String phone, String password, String validateCode);
    void selectFaculty();
    void selectSchool(int arg0);
    void selectSchoolClass();
    void selectSchoolYear();
    void sendInviteMessage(String inviteNumber, String inviteContent);
    void setSex(int arg0);
}
