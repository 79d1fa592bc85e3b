/*
 * A FragmentActivity presenter contract that handles clicks by index, queries the member from the
 * server, registers with a gender and uploads an avatar from a file path.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.mvp.presenter.IPresenter;

public interface MainPresenterCallbacksB<V> extends IPresenter<FragmentActivity, V> {
    void handleClick(int i);
    /**
     * Takes raw Loader and EntityWrapper types, so the result's type is not checked at compile
     * time.
     */
    void onUploadFinished(Loader loader, EntityWrapper result);
    void queryMemberFromServer(boolean z);
    void registerWithGender(int gender);
    void uploadAvatar(String filePath);
}
