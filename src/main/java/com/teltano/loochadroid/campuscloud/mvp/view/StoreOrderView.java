/*
 * View contract for store orders: it shows an Orders response, first or more, reacts to orders
 * confirmed, deleted or refunded by id, and sets the empty view's visibility.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.Orders;
import com.teltano.mvp.view.IView;

public interface StoreOrderView extends IView {
    void onOrderConfirmed(String orderId);
    void onOrderDeleted(String orderId);
    void onOrderRefunded(String orderId);
    void setEmptyVisibility(Object VISIBLE);
    void showOrders(Orders response, boolean more);
}
