/*
 * Declares a view of reward records that takes a list and whether it is paged data.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.live.model.server.RewardRecord;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface LiveSpendView extends BaseView {
    void showRecords(List<RewardRecord> records, boolean pagedData);
}
