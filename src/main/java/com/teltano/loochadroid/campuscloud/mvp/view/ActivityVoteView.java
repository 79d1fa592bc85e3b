package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.Visitor;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ActivityVoteView extends IView {
    void addVisitors(List<Visitor> visitors, boolean ismore);
    void initAdapter(String ownerId,boolean isVoteActivity);
    void showMessage(String message);
    void initVoteInfo(String activitiesInfo, Object supportVote);
    void showTitle(String title);
    void showVisitors(List visitorList, boolean arg1);
}
