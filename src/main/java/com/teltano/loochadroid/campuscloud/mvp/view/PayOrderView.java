/*
 * Shows a pre-order for payment and learns when refusing the order has finished.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.mvp.view.IView;

public interface PayOrderView extends IView {
    void onRefuseFinished();
    void showPreOrderInfo(PreOrderInfo preOrderInfo);
}
