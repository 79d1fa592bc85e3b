/*
 * A FragmentActivity presenter contract for a refund that exposes its attachments as a CacheFile
 * list, opens a file picker and submits a reason, a long amount and a description.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface RefundPresenter<V> extends IPresenter<FragmentActivity, V> {
    List<CacheFile> getAttachments();
    void openFilePicker();
    void submitRefund(String reason, long amount, String desc);
}
