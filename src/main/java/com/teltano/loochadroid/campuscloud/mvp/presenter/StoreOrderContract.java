/*
 * Store order presenter: confirm, delete, detail and logistics each take the order id. Paying
 * takes a type, a pay-for-other int and a pre-order id, and a service user opens as a profile.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.presenter.BasePresenter;

public interface StoreOrderContract<V> extends BasePresenter<V> {
    void confirmOrder(String orderId);
    void deleteOrder(String orderId);
    void openOrderDetail(String orderId);
    void openPayPage(int type, int payForOther,String preOrderId);
    void openUserProfile(CacheUser serviceMan);
    void showLogistics(String orderId);
}
