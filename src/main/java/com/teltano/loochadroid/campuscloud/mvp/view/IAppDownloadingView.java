/*
 * Lets a presenter show download progress as progress out of max, and hide it.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface IAppDownloadingView extends BaseView {
    void hideProgress(int pos);
    void showProgress(int progress, int max);
}
