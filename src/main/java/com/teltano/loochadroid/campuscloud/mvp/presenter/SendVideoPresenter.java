/*
 * Video posting presenter bound to a FragmentActivity: it publishes the video under a key with
 * text and PublishParams, or starts a retake.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.mvp.presenter.IPresenter;

public interface SendVideoPresenter<V> extends IPresenter<FragmentActivity, V> {
    void publish(String key, String content, PublishParams params);
    void retake();
}
