package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface AnonymousView extends IView {
    void loadUserState();
    void onViewIdAction(int viewId);
    void setGender(int sex);
    void showProgress();
    void onMemberReady();
    void onStartAnonymous();
    String getPageId();
}
