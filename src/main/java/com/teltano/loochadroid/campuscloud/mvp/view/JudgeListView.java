/*
 * View contract for a list of ActivityJudgeInfo that updateList replaces or, with append true,
 * extends.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface JudgeListView extends BaseView {
    void updateList(List<ActivityJudgeInfo> infos, boolean append);
}
