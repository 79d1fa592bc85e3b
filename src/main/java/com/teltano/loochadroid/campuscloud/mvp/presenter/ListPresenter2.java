package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ListPresenter2<V> extends BasePresenter<V> {
    boolean needLoadOnStart();
    void onItemAction(int actionID , Object data);
    void setTelecomMode(boolean enable);
    void handleItemAction(Object whichOne, Object wrapperData);
}
