package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface PayView extends IView {
    void setPayButtonEnabled(boolean enabled);
    void setPayEnabled(boolean arg0);
    String getPageName();
}
