package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.mvp.view.IView;

public interface OrderDetailView extends IView {
    void showPreOrder(String preName, PreOrderInfo preOrderInfoCache);
    void showOrderInfo(String storeName, PreOrderInfo orderInfo);
}
