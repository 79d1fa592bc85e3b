package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;
import java.util.List;

/**
 * The visitors (or voters) of an activity (ActCampusActvitityPraised, ActivityVotePresenter).
 */
public interface ActivityVoteView extends IView {
    void showMessage(String message);
    /** The owner of the activity and whether its list is a vote. */
    void initVoteInfo(String ownerId, boolean isVoteActivity);
    void showTitle(String title);
    /**
     * visitors is a raw list, so its element type is not fixed here.
     */
    void showVisitors(List visitors, boolean ismore);
}
