/*
 * A BasePresenter contract that handles a long click on a LikeGift and opens a shopping store from
 * a launch URL.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.LikeGift;
import com.teltano.mvp.presenter.BasePresenter;

public interface GiftLikePresenterContract<V> extends BasePresenter<V> {
    void onGiftLongClick(LikeGift like);
    void openShoppingStore(String launchUrl);
}
