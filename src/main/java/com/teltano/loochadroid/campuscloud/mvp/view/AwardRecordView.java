package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.pay.AwardHistory;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface AwardRecordView extends IView {
    void onRecordsLoaded(List<AwardHistory> records, boolean append);
    void updateEmptyState(boolean hasError);
    void showAwardList(Object arg0, boolean arg1);
    void showLoadError(boolean arg0);
}
