/*
 * An activity-bound presenter that opens a SyncFile, where the four ints give the start position
 * and the size of the view it is opened from.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.presenter.IPresenter;

public interface CollegeProfileContract<V> extends IPresenter<FragmentActivity, V> {
    void openFile(SyncFile syncFile, int startX, int startY, int viewWidth, int viewHeight);
}
