package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.IView;

public interface MessageDetailView<T> extends IView {
    void onDetailLoaded();
    IPresenter getPresenter();
    String getPageName();
}
