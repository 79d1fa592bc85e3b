/*
 * Order detail callbacks: show an Order and show the refunding state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.mvp.view.IView;

public interface CampusMyOrderDetailView extends IView {
    void showOrder(Order order);
    void showRefunding();
}
