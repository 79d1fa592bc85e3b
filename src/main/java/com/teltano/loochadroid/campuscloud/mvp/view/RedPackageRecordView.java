/*
 * Shows BonusHistorys, with isLoadMore marking a page loaded by loading more.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.mvp.view.IView;

public interface RedPackageRecordView extends IView {
    void showHistorys(BonusHistorys historys, boolean isLoadMore);
}
