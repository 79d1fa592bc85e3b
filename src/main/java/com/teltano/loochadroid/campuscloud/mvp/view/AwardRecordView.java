/*
 * Award history callbacks: a list of records that is either appended or replaces the current one,
 * and a load-error flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.pay.AwardHistory;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface AwardRecordView extends IView {
    void showAwardList(List<AwardHistory> records, boolean append);
    void showLoadError(boolean hasError);
}
