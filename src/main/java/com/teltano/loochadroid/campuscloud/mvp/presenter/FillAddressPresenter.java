package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.IPresenter;

public interface FillAddressPresenter<V> extends IPresenter<FragmentActivity, V> {
    void openChat(String userId);
    void submitPreOrder();
    void submitReceipt(String name, String mobile, String address, String zipCode, String remark);
    void submitWithComment(String sendContent, String remark, int anonymous, int hide, CacheFile contentImage);
    void selectFriends(Object arg0);
    void sendGift(String arg0, String arg1, Object modelFlag, Object anonymousFlag, CacheFile voiceFile);
}
