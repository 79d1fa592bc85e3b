package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.pay.WalletHistory;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ConsumRecordView extends IView {
    void deleteRecord(WalletHistory record);
    void setRecords(List<WalletHistory> items, boolean append);
    void updateEmptyView(boolean netError);
    void removeWalletHistory(WalletHistory walletHistory);
    void showLoadFailed(boolean arg0);
    void showWalletHistory(Object arg0, boolean arg1);
    String getPageId();
}
