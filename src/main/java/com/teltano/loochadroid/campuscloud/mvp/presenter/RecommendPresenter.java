package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of the telecom password page (ActGetTelecomPassword): its title and item actions,
 * the adverts' jobs and redirects, and the reload of the page.
 */
public interface RecommendPresenter<V> extends BasePresenter<V> {
    /**
     * actionId picks a title or item action. Adverts and redirects have their own entry points
     * below.
     */
    void onAction(int actionId);

    void onAdvertClick(TelecomPwdAdvertInfo advert);

    void openRedirect(String redirect);

    void refresh();
}
