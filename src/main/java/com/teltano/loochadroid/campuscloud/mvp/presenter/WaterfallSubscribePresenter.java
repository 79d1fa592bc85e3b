/*
 * Data-loading presenter for a subscription waterfall that also handles clicks on a View.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.mvp.presenter.DataLoadingPresenter;

public interface WaterfallSubscribePresenter<V> extends DataLoadingPresenter<V> {
    void onViewClick(View v);
}
