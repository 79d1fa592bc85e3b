/*
 * The account presenter, an IPresenter over a FragmentActivity and view type V: login, verify
 * codes, password reset, the profile steps of school, class, faculty, date, education type and
 * gender, and page jumps.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface AccountPresenter<V> extends IPresenter<FragmentActivity, V> {
    void clearSchoolSelection();
    void login(String mobile, String password, String verifyCode);
    void requestVerifyCode(String mobile, int type);
    void resetPassword(String mobile, String password, String verifyCode);
    void saveProfile();
    void selectClass();
    void selectDate();
    void selectFaculty();
    void selectTopEduType(int type);
    void setGender(int gender);
    void jumpToPage(int page, boolean querySchool);
}
