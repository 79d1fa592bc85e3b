/*
 * Lets a presenter fill in a validate code and disable register while input is empty.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface ModifyMobileView extends IView {
    void disableRegisterIfEmpty();
    void showValidateCode(String code);
}
