package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface ChatTrickCallbacks<V> extends IPresenter<FragmentActivity, V> {
}
