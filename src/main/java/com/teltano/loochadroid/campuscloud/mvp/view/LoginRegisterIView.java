/*
 * A login and register flow. The presenter switches pages by type, reports whether the verify code
 * was sent, shows a student or account, and toggles loading.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.mvp.view.IView;

public interface LoginRegisterIView extends IView {
    void showPage(int type);
    void showStudent(CacheStudent student);
    void onVerifyCodeFailed();
    void onVerifyCodeSent();
    void showAccount(CacheStudent account);
    void showVerifyCode(String code);
    void showLoading();
    void hideLoading();
    String getPageId();
}
