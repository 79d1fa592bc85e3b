package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface IAnonymousProgressView extends BaseView {
    void loadGif(int pos);
}
