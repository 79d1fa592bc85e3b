/*
 * A FragmentActivity presenter contract for sending a red package: attach an image or voice file,
 * open a file picker, pay a sum, and check payment and image state.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.IPresenter;

public interface RedPackageSendPresenter<V> extends IPresenter<FragmentActivity, V> {
    boolean hasImageFile();
    boolean isPaid();
    void pay(long sum);
    void openFilePicker();
    void setImageFile(CacheFile cacheFileAttachment);
    void setVoiceFile(CacheFile cacheFileAttachment);
}
