package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.mvp.presenter.IPresenter;

public interface DoubleSpacePresenter<V> extends IPresenter<FragmentActivity, V> {
    boolean hasAudioFile();
    void publish(Object arg0, String arg1, PublishParams sendInfo);
    void removeAudioFile();
    void setAudioFile(CacheFile audioFile);
    void setMaxPhotoCount(int arg0);
    void setMode(int arg0);
}
