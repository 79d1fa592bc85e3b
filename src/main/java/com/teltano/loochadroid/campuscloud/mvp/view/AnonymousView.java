/*
 * Screen callbacks that load the user state, set the gender and show progress.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface AnonymousView extends IView {
    void loadUserState();
    void setGender(int sex);
    void showProgress();
}
