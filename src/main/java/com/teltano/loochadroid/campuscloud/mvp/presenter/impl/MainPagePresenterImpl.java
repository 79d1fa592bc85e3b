package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;

import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusPageView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The "hi classmate" page: when one of its items is selected the page offers its guide (shown
 * once).
 */
public class MainPagePresenterImpl extends BasePresenter<Context, CampusPageView> implements MainPagePresenter<CampusPageView> {
    /**
     * -1 means nothing is selected yet, so the first selection, position 0 included, shows the
     * guide.
     */
    private int selected = -1;

    @Override
    public void selectItem(int position) {
        // Selecting the current item again shows nothing.
        if (position != selected) {
            selected = position;
            getView().showMemeGuide();
        }
    }
}
