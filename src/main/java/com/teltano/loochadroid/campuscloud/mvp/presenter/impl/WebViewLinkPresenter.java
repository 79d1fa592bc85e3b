package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

/**
 * The link pages of a campus activity: which page of the activity a link screen opens with
 * (handed to it as "intent_link_type").
 */
public class WebViewLinkPresenter {
    /**
     * The class holds no state and serves only to scope this enum.
     */
    public enum LinkType {
        DETAIL, RESULT, GAME, VOTEDESC
    }
}
