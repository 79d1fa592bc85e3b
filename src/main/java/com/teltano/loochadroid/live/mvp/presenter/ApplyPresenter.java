/*
 * Implemented by LiveMinePresenter, where handleClick opens the fans, gifts or history screen,
 * onFavorClick toggles following, and the avatar and item clicks open a profile or the last room.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.view.View;

import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.view.ILiveMineView;
import com.teltano.mvp.presenter.BasePresenter;

public interface ApplyPresenter<V extends ILiveMineView> extends BasePresenter<V> {
    void handleClick(View v);

    void onAvatarClick(VideoFavorInfo item);

    void onFavorClick(VideoFavorInfo item);

    void onItemClick(VideoFavorInfo item);
}
