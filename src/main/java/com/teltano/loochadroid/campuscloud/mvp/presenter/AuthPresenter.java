/*
 * Extends AccountPresenter, so an implementation provides both sets of calls, e.g. setSex here
 * alongside the inherited setGender, and clearSchool beside clearSchoolSelection.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

/**
 * The presenter of the account pages: login, registration, phone and third-party binding, and the
 * profile pages.
 */
public interface AuthPresenter<V> extends AccountPresenter<V> {
    void register(String username, String phoneNum, String password, String validateCode, String commendAccount);
    void requestValidateCode(String phoneNumber, int type);
    void bindPhoneNumber(String phoneNumber, String password, String validateCode, boolean isForBind);
    void bindThirdAccount(String platform, boolean bind);
    void sendInviteMessage(String inviteNumber, String inviteContent);
    void clearSchool();
    void finishProfile();
    void selectSchool(int type);
    void selectSchoolClass();
    void selectSchoolYear();
    void setSex(int gender);
}
