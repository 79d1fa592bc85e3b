/*
 * Shows a pre-order whose id comes from the intent, and lets the user refuse it, open the payment
 * screen with its details, or open a user profile. initUIData starts the order query and registers
 * a receiver for pay-status broadcasts, and onDestroy unregisters it. A status of 0 closes the
 * screen, and any other status reloads the order. preOrderInfo is set only by a successful load,
 * and the accept action does nothing until it is set. Each loader callback destroys its own loader
 * id, so later requests start fresh.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPay;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PayOrderContract;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.view.PayOrderView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class PayOrderPresenter extends BasePresenter2<PayOrderView> implements PayOrderContract<PayOrderView> {
    PayStatusReceiver payStatusReceiver;

    /**
     * Null until the first successful query; a later failed reload keeps the previous value.
     */
    private PreOrderInfo preOrderInfo;
    private String preOrderId;

    @Override
    public void initUIData() {
        super.initUIData();
        preOrderId = getContext().getIntent().getStringExtra("preOrderId");
        Bundle queryBundle = new Bundle();
        queryBundle.putString("infoId", preOrderId);
        // initLoader reuses an existing loader under R.id.id_query, whereas the receiver uses
        // restartLoader to force a new query.
        initLoader(R.id.id_query,queryBundle,new PreOrderInfoLoader(getContext(),this));
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_PAY_STATUS);
        // 1000 is the top of the priority range for apps, so an ordered ACTION_PAY_STATUS
        // broadcast reaches this receiver before lower-priority ones.
        filter.setPriority(1000);
        payStatusReceiver = new PayStatusReceiver();
        getContext().registerReceiver(payStatusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in initUIData; the receiver must not
        // outlive the activity context it was registered on.
        getContext().unregisterReceiver(payStatusReceiver);
        payStatusReceiver = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_refuse_order) {
            Bundle bundle = new Bundle();
            bundle.putString("flowId", preOrderId);
            // The dialog shown next is dismissed in onRefuseOrderLoaded. That callback destroys
            // the loader, so a later click runs a new cancel request and does not reuse the old
            // result.
            initLoader(R.id.id_refuse_order, bundle, new RefuseOrderLoader(getContext(), this));
            showInteractingProgressDialog(R.string.music_loading);
        } else if (id == R.id.id_accept_order && preOrderInfo != null) {
            Intent intent = new Intent(getContext(), ActPay.class);
            intent.putExtra("model_type", 0);
            intent.putExtra("attribute", 15);
            // Hands the loaded order's total, id, type, user id as a string, count and product id
            // to ActPay as extras.
            intent.putExtra("pay_money", preOrderInfo.total);
            intent.putExtra("order_id", preOrderInfo.id);
            intent.putExtra("select_type", preOrderInfo.type);
            intent.putExtra("other_user", String.valueOf(preOrderInfo.userId));
            intent.putExtra("count", preOrderInfo.count);
            intent.putExtra("product_id", preOrderInfo.productId);
            CampusActivityManager.startActivity(getContext(), intent);
        } else if (id == R.id.id_man_head_person_info) {
            // Expects the view's tag to hold the CacheUser to show, which is passed on to the
            // profile screen.
            CacheUser cacheUser = (CacheUser) v.getTag();
            Intent intent1 = new Intent(getContext(),ActSimpleProfile.class);
            intent1.putExtra("cache_user", cacheUser);
            CampusActivityManager.startActivity(getContext(), intent1);
        }
    }

    class PayStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra defaults to 2, which is treated like any non-zero status and
                // reloads the order.
                int status = intent.getIntExtra("pay_status", 2);
                if (status == 0) {
                    getContext().finish();
                } else {
                    // Payment not completed: reload the order info
                    Bundle bundle = new Bundle();
                    bundle.putString("infoId", preOrderId);
                    // The receiver is an inner class, so PayOrderPresenter.this supplies the
                    // presenter to the new loader.
                    restartLoader(R.id.id_query, bundle, new PreOrderInfoLoader(getContext(), PayOrderPresenter.this));
                }
            }
        }
    }

    static class PreOrderInfoLoader extends HTTPDataLoader {

        public PreOrderInfoLoader(Context context, PayOrderPresenter presenter) {
            super(context, presenter);
        }

        public PreOrderInfo loadPreOrderInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String preOrderId = bundle.getString("infoId");
            // The order id comes from the "infoId" key written in both initUIData and the
            // receiver.
            return ProcessorFactory.getService(PreOrderService.class).getPreOrderInfo(preOrderId,2);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadPreOrderInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayOrderPresenter)getPresenter()).onPreOrderInfoLoaded(loader,data);
        }

        // Untyped callback forwards to the typed handler
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    void onPreOrderInfoLoaded(Loader<EntityWrapper<PreOrderInfo>> loader,EntityWrapper<PreOrderInfo> data){
        destroyLoader(loader.getId());
        // A success status with no entity is ignored, so the view is updated only with a real
        // order.
        if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0)) && data.getEntity() != null) {
            preOrderInfo = data.getEntity();
            getView().showPreOrderInfo(preOrderInfo);
        }
    }

    static class RefuseOrderLoader extends HTTPDataLoader {

        public RefuseOrderLoader(Context context, PayOrderPresenter presenter) {
            super(context, presenter);
        }

        public Void refuseOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle b = getBundleArgs();
            String flowId = b.getString("flowId");
            ProcessorFactory.getService(PreOrderService.class).cancelPreOrder(flowId);
            // Returns null; the outcome is read from the wrapper's status code in
            // onRefuseOrderLoaded.
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return refuseOrder();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayOrderPresenter) getPresenter()).onRefuseOrderLoaded(loader, data);
        }

        // Untyped callback forwards to the typed handler
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    void onRefuseOrderLoaded(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> data){
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // Status "0" shows a toast and closes the screen. "6", 91020, 91029 and 91032 each show
        // their own message, and any other status or null data shows nothing.
        if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
            ToastUtil.show(getContext(), R.string.str_pay_for_another_refuse_success, Toast.LENGTH_SHORT);
            getContext().finish();
        } else if (data != null && TextUtils.equals(data.getStatusCode(), "6")) {
            ToastUtil.show(getContext(), R.string.str_store_gift_not_exist, Toast.LENGTH_SHORT);
        } else if(data!=null && TextUtils.equals(data.getStatusCode(),String.valueOf(91020))){
            ToastUtil.show(getContext(), R.string.str_goods_expire, Toast.LENGTH_SHORT);
        } else if(data!=null && TextUtils.equals(data.getStatusCode(),String.valueOf(91029))){
            ToastUtil.show(getContext(), R.string.str_goods_refuse, Toast.LENGTH_SHORT);
        } else if (data!=null && TextUtils.equals(data.getStatusCode(),String.valueOf(91032))){
            ToastUtil.show(getContext(), R.string.str_goods_invalid, Toast.LENGTH_SHORT);
        }
        // Runs on every outcome, including null data, so the view can reset after each refuse
        // attempt.
        getView().onRefuseFinished();
    }
}
