/*
 * An activity-bound presenter that reports whether the list shows the user's own gifts, handles a
 * long click on a Gift, and opens a store link.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.campus.Gift;
import com.teltano.mvp.presenter.IPresenter;

public interface GiftListPresenter<V> extends IPresenter<FragmentActivity, V> {
    boolean isMyGifts();
    void onGiftLongClick(Gift gift);
    void openShoppingStore(String link);
}
