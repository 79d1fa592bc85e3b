/*
 * View contract for a stepped pay password flow: payment type and title, a sent verify code, and
 * the step shown.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface PayPasswordView extends IView {
    void initTypeAndTitle(Object payType, String title);
    void onVerifyCodeSent();
    void showStep(int step);
}
