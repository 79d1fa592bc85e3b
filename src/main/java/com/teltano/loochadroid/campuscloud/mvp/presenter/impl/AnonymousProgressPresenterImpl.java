package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;

import com.teltano.loochadroid.campuscloud.mvp.presenter.AnonymousProgressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.IAnonymousProgressView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * While an anonymous match is searched, shows the waiting pictures (seven, 0 to 6) one after the
 * other, a few seconds each, until the page stops.
 */
public class AnonymousProgressPresenterImpl<V extends IAnonymousProgressView> extends BasePresenter<Context, V> implements AnonymousProgressPresenter<V> {
    private static final int PICTURE_COUNT = 7;
    private static final int INTERVAL = 3000;

    private int position;
    private boolean running;

    private final Runnable nextPicture = new Runnable() {
        @Override
        public void run() {
            if (!running || getView() == null) {
                return;
            }
            getView().loadGif(position);
            position = (position + 1) % PICTURE_COUNT;
            getUI().postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void startAnimation() {
        running = true;
        position = 0;
        getUI().removeCallbacks(nextPicture);
        getUI().post(nextPicture);
    }

    @Override
    public void onStop() {
        super.onStop();
        running = false;
        getUI().removeCallbacks(nextPicture);
    }

    @Override
    public void onDestroy() {
        running = false;
        getUI().removeCallbacks(nextPicture);
        super.onDestroy();
    }
}
