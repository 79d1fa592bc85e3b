/*
 * Full-screen activity with the transparent, title-less TransNoTitleBar theme and no body layout
 * of its own; it attaches a ResendPresenter and starts it at once, leaving whatever is shown to
 * that presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ResendPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ResendPresenter;

public class ActResendSpaceMessageConfirm extends ActSlidingBase<ResendPresenterApi> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode(true);

        setPresenter(new ResendPresenter());
        getPresenter().start();
    }

    @Override
    public int getThemeResId(){
        return R.style.TransNoTitleBar;
    }
}
