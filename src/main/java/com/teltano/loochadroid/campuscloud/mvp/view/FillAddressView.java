/*
 * Order address screen: shows the chosen users and the PreOrderInfo to be filled in.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface FillAddressView extends IView {
    void showChosenUsers(List<CacheUser> chosenUsers);
    void showPreOrder(PreOrderInfo preOrder);
}
