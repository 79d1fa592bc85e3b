package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.mvp.presenter.IPresenter;

public interface AnonymousProgressPresenter<V> extends IPresenter<Context, V> {
    void startAnimation();
}
