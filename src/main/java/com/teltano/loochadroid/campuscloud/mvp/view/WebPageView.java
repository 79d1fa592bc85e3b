package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface WebPageView extends IView {
    void getWebView();
    void setTitle(Object arg0);
}
