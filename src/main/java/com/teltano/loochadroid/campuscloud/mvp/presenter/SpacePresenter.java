/*
 * Student space presenter bound to a FragmentActivity: it is given a user id and a student control
 * reference, loads the student and their messages, records the visit, takes an audio URL and
 * handles view clicks.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceStudentControlRef;
import com.teltano.mvp.presenter.IPresenter;

public interface SpacePresenter<V> extends IPresenter<FragmentActivity, V> {
    void bindView(SpaceStudentControlRef studentControlRef);
    /**
     * Returns the nested SpaceUserInfo type of the impl class of the same name, so this interface
     * refers to that implementation's package.
     */
    com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpacePresenter.SpaceUserInfo getUserInfo();
    void loadMessages();
    void loadStudent(CacheStudent studentCache);
    void onClick(View v);
    void recordVisit();
    void setAudioUrl(String url);
    void setUserId(String userId);

}
