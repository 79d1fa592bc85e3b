package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface SpaceMessageView4<T> extends BaseView {
}
