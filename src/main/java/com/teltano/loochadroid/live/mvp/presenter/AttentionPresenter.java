/*
 * Declares two actions on a VideoFavorInfo entry for an AttentionView: opening the other user and
 * requesting attention for that entry.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.view.AttentionView;
import com.teltano.mvp.presenter.BasePresenter;

public interface AttentionPresenter<V extends AttentionView> extends BasePresenter<V> {
    void openOtherUser(VideoFavorInfo item);

    void requestAttention(VideoFavorInfo item);
}
