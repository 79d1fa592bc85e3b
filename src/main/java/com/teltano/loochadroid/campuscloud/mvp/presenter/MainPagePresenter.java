package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of a tabbed page of the main screen.
 */
public interface MainPagePresenter<V> extends IPresenter<Context, V> {
    /**
     * Items are chosen by their int position.
     */
    void selectItem(int position);
}
