/*
 * A BasePresenter contract that loads a group by id and type strings and starts publishing.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface GroupSpacePresenter<V> extends BasePresenter<V> {
    void loadGroup(String id, String type);
    void startPublish();
}
