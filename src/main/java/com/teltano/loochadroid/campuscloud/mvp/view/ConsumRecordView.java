/*
 * Wallet history screen: shows items appended or replacing, removes one entry, reports a failed
 * load with a netError flag and gives a page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.pay.WalletHistory;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ConsumRecordView extends IView {
    void removeWalletHistory(WalletHistory walletHistory);
    void showLoadFailed(boolean netError);
    void showWalletHistory(List<WalletHistory> items, boolean append);
    String getPageId();
}
