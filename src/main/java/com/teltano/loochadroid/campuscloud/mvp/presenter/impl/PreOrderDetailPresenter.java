/*
 * Shows the summary of a paid pre-order and handles the three buttons on that screen. initUIData
 * must run first: it reads the store name and the PreOrderInfo from the "preOrder" extra, and
 * closes the screen when either the order or its product is missing. After that, the button
 * handler opens the store or the order detail, or closes the screen, using the stored orderInfo.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusMyOrderDetailOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActShoppingStore;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OrderDetailPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.OrderDetailView;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class PreOrderDetailPresenter extends BasePresenter2<OrderDetailView> implements OrderDetailPresenterContract<OrderDetailView> {

    private PreOrderInfo orderInfo;

    @Override
    public void onViewClick(int resId) {
        switch (resId) {
            case R.id.id_order_pay_complete:
                getContext().finish();
                break;
            // Opens the store page at ApiUrls.SHOPPING_STORE_URL and closes this summary, so going
            // back does not return here.
            case R.id.id_more_order: {
                Intent intent = new Intent(getContext(), ActShoppingStore.class);
                intent.putExtra("intent_url", ApiUrls.SHOPPING_STORE_URL);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                getContext().finish();
            }
            break;
            // Depends on orderInfo set by initUIData. The detail screen is started for a result
            // with request code 19, and this screen stays open beneath it.
            case R.id.id_check_order: {
                Intent intent = new Intent(getContext(), ActCampusMyOrderDetailOfStore.class);
                intent.putExtra("order_id", orderInfo.id);
                CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 19);
            }
            break;
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            String storeName =  intent.getStringExtra("name");
            orderInfo = (PreOrderInfo) intent.getSerializableExtra("preOrder");
            // Without the order or its product there is nothing to show, so the screen closes.
            // When the intent itself is null, nothing is shown and the screen stays open.
            if (orderInfo == null || orderInfo.product == null) {
                getContext().finish();
                return;
            }
            getView().showOrderInfo(storeName, orderInfo);
        }
    }
}
