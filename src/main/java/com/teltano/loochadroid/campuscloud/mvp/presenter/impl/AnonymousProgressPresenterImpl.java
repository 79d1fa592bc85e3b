package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.presenter.AnonymousProgressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.IAnonymousProgressView;

/**
 * The presenter of the waiting view of an anonymous match: the match presenter, which shows the
 * waiting pictures while it asks the server for a partner and opens the chat with the one found.
 */
public class AnonymousProgressPresenterImpl<V extends IAnonymousProgressView> extends MatchPresenter<V> implements AnonymousProgressPresenter<V> {

    @Override
    public void startAnimation() {
        // Starting the waiting animation is what starts the match; the two always begin together.
        startMatch();
    }
}
