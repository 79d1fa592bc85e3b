/*
 * Handles a finished member load on a paged anonymous screen: the loader is destroyed and, when an
 * entity arrived, the view is told its page changed, with the success toast shown only for status
 * "0".
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatTrickCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AnonymousPageViewer;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class StudentCardPresenter<V extends AnonymousPageViewer> extends BasePresenter2<V> implements ChatTrickCallbacks<V>, PagePresenter<V> {
    @Override
    public void onGpMemberLoaded(Loader loader, EntityWrapper result) {
        destroyLoader(loader.getId());
        // A null result, or one without an entity, ends silently and the page is not refreshed.
        if (result != null && result.getEntity() != null) {
            if (TextUtils.equals(result.getStatusCode(), "0")) {
                ToastUtil.show(getContext(), R.string.upload_student_card_successful, Toast.LENGTH_SHORT, 1);
            }
            getView().notifyPageChanged();
        }
    }
}
