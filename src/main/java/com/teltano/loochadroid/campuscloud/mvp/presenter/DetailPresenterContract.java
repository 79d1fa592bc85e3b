/*
 * A BasePresenter contract for a news detail. It exposes the CacheNewsContents, loads dig
 * messages, praises, shares text, opens the classify, a message or an image gallery, and shows
 * options for an int entrance.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.model.server.campus.NewsImage;
import com.teltano.mvp.presenter.BasePresenter;

public interface DetailPresenterContract<V> extends BasePresenter<V> {
    CacheNewsContents getContent();
    void loadDigMessage();
    void onResult(String content, int from);
    void openClassify();
    void openImageGallery(NewsImage imageInfo, int scaleStartX, int scaleStartY, int scaleStartViewWidth, int scaleStartViewHeight);
    void openMessage();
    void praise();
    /**
     * This onResult overload takes a platform name and an Object result, unlike the other one,
     * which takes content and an int from.
     */
    void onResult(String platform, Object result);
    void shareText(String text);
    void showOptionsDialog(int entrance);
}
