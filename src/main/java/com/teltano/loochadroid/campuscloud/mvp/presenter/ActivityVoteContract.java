/*
 * Declares a presenter that starts a vote from an activity id and a vote id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ActivityVoteContract<V> extends BasePresenter<V> {
    void startVote(String _activity_id, String vote_id);
}
