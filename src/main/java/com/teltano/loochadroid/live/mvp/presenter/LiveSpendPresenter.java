/*
 * Declares opening a user's profile from a user id and a nickname, for a LiveSpendView.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import com.teltano.loochadroid.live.mvp.view.LiveSpendView;
import com.teltano.mvp.presenter.BasePresenter;

public interface LiveSpendPresenter<V extends LiveSpendView> extends BasePresenter<V> {
    void openUserProfile(String userId, String nickName);
}
