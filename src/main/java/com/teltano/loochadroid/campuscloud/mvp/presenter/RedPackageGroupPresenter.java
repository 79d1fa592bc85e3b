package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface RedPackageGroupPresenter<V> extends BasePresenter<V> {
    void removeMessage(String messageId);
    void sendBonus(String targetUserId, String blessWord);
    void shareMessage(String blessWord, String userId);
    void cancelShare(int arg0);
}
