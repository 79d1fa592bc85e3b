/*
 * Shows space messages for an activity id, with a forceRefresh flag, and a footer message.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface SpaceMessageView3 extends BaseView {
    void setActivityId(String activityId);
    void updateMessages(List<SpaceMessage> messages, boolean forceRefresh);
    void showFooterMessage(String message);
}
