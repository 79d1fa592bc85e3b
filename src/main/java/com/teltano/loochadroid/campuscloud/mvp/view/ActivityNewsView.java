package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface ActivityNewsView extends IView {
    void showNews(Object arg0, boolean arg1);
}
