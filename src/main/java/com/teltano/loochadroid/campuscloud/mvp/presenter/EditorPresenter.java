/*
 * A BasePresenter contract that takes a group id, receives an EditMsg from a support Loader, and
 * supplies a local database query limit as a String.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.mvp.presenter.BasePresenter;

public interface EditorPresenter<V> extends BasePresenter<V> {
    String getLocalDBQueryLimit();
    void onEditMsgLoaded(Loader<EditMsg> loader, EditMsg editMsg);
    void setGroupId(String id);
}
