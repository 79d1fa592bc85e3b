/*
 * Presenter for a space message's replies: it exposes the message, copies text, handles actions by
 * id and opens a photo from the given on-screen rectangle (x, y, width, height).
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.presenter.BasePresenter;

public interface SpaceReplyPresenter<V> extends BasePresenter<V> {
    void copyText(String content);
    CacheSpaceMessage getMessage();
    void onAction(int actionID);
    void showPhotos(SyncFile syncFile,int x,int y,int width,int height);
}
