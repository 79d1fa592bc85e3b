package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.mvp.view.IView;

public interface OrderConfirmView extends IView {
    void setOrderStatus(boolean isSuccess);
    void showOrderInfo(PreOrderInfo orderInfo,String userid,String desc,String attach);
    void onOrderHandled(Object accepting);
    void showPreOrder(PreOrderInfo preOrder, String otherId, String messageContent, String voiceUrl);
}
