/*
 * View contract for a wallet screen: the balance, the service items beside the shortcut service
 * items, and a withdrawal's success with its message.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ServicesItem;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface WalletView extends IView {
    void showBalance(Object balance);
    void showServicesItems(List<ServicesItem> servicesItems, List<ServicesItem> shortcutServicesItems);
    void showWithdrawResult(boolean success, Object message);
}
