/*
 * Extends DetailPresenter with text copying, access to the message's group and its data of type T,
 * and opening a SyncFile in a photo gallery from given start coordinates and size.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.model.server.SyncFile;

public interface MessageDetailPresenter<T, V> extends DetailPresenter<T, V> {
    void copyText(String text);
    CacheGroup getGroup();
    void openPhotoGallery(SyncFile file, int scaleStartX, int scaleStartY, int scaleStartViewWidth, int scaleStartViewHeight);
    T getData();
}
