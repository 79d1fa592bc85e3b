package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

/** The waiting view of an anonymous match: the match presenter shows its pictures (showGif). */
public interface IAnonymousProgressView extends BaseView, GifProgressView {
    void loadGif(int pos);
}
