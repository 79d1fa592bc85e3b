/*
 * User info presenter bound to a FragmentActivity. Its one method takes both the Loader and the
 * wrapped GpMember result, so the screen's loader callbacks can pass a finished load straight on
 * to it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import android.support.v4.content.Loader;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface UserInfoPresenter<V> extends IPresenter<FragmentActivity, V> {
    /** The anonymous member of the user was loaded (UserInfoLoader). */
    void handleGpMemberResult(Loader<EntityWrapper<GpMember>> loader, EntityWrapper<GpMember> result);
}
