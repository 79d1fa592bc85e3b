package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.presenter.IPresenter;

public interface MessageDetailPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    void copyText(String text);
    CacheGroup getGroup();
    void openPhotoGallery(SyncFile file, int scaleStartX, int scaleStartY, int scaleStartViewWidth, int scaleStartViewHeight);
}
