package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import android.view.View;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of a comment's media (its pictures, video, voice and music).
 */
public interface CommentContentPresenter<V> extends IPresenter<Context, V> {
    void setComment(CacheComment comment);
    /**
     * index selects which of the comment's pictures was tapped, and v is the tapped view.
     */
    void onPictureClick(int index, View v);
    void onVideoClick();
}
