/*
 * An activity-bound presenter that reacts to a photo tap with the current page index and exposes a
 * pending photo URL.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface FallInLoveDetailPresenter<V> extends IPresenter<FragmentActivity, V> {
    String getPendingPhotoUrl();
    void onPhotoClick(int currentPage);
}
