/*
 * Shows an order's details, given as a store name and its PreOrderInfo.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.mvp.view.IView;

public interface OrderDetailView extends IView {
    void showOrderInfo(String storeName, PreOrderInfo orderInfo);
}
