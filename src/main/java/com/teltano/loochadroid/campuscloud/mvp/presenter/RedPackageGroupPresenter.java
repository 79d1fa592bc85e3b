/*
 * A BasePresenter contract that shares a bonus with a bless word, cancels a share by message id,
 * and sends thanks to a user.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface RedPackageGroupPresenter<V> extends BasePresenter<V> {
    void cancelShare(String messageId);
    void sendThanksMessage(String targetUserId, String blessWord);
    void shareBonus(String blessWord, String userId);

}
