package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of a theme tag's topics (ActLabelTopices): the list type (tab) and the title
 * actions.
 */
public interface TopicPresenter<V> extends BasePresenter<V> {
    int getType();

    void onActionClick(int buttonID);

    /**
     * The type is the list's tab; setType switches it and getType returns it.
     */
    void setType(int type);
}
