/*
 * Shows a pre-order with another id, a message and a voice URL, then learns whether handling the
 * order succeeded.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.mvp.view.IView;

public interface OrderConfirmView extends IView {
    void onOrderHandled(boolean isSuccess);
    void showPreOrder(PreOrderInfo preOrder, String otherId, String messageContent, String voiceUrl);
}
