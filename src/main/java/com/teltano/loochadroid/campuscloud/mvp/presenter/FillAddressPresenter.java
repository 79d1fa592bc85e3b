/*
 * An activity-bound presenter that opens a chat with a user id, selects friends under a title,
 * sends a gift and submits an order.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.IPresenter;

public interface FillAddressPresenter<V> extends IPresenter<FragmentActivity, V> {
    void openChat(String userId);
    void selectFriends(String title);
    /**
     * anonymous and hide are passed as ints rather than booleans, and the image goes in as a
     * CacheFile.
     */
    void sendGift(String sendContent, String remark, int anonymous, int hide, CacheFile contentImage);
    /**
     * submitOrder is overloaded: one form takes no arguments, and the other takes name, mobile,
     * address, zip code and remark.
     */
    void submitOrder();
    void submitOrder(String name, String mobile, String address, String zipCode, String remark);

}
