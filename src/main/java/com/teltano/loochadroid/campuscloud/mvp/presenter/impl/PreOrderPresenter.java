/*
 * Shows a pending gift order to its recipient and lets them accept or refuse it. initUIData reads
 * the order id, the other party's id, a voice url and a message text from the intent. Every
 * onResume reloads the order through PreOrderQueryLoader, and onPreOrderLoaded stores it and
 * passes it with those extras to the view. Refusing, or accepting a product of type 0, sends a
 * state update through AcceptOrderLoader with code 1 or 2; accepting any other product type opens
 * the address form instead. onOrderActionFinished turns the server status into a toast and reports
 * the outcome to the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActFillAddressStore;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConfirmGiftPresenter;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.view.OrderConfirmView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class PreOrderPresenter extends BasePresenter2<OrderConfirmView> implements ConfirmGiftPresenter<OrderConfirmView> {
    private String orderId;
    private String otherId;
    private String messageContent;
    private String voiceUrl;
    /**
     * Set before each request so onOrderActionFinished can choose the accept or refuse toast; both
     * actions share this one flag.
     */
    private boolean accepting;
    /**
     * Null until a load succeeds; acceptOrder and onOrderActionFinished read preOrder.product, so
     * they depend on that load having happened first.
     */
    private PreOrderInfo preOrder;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("order_id");
            otherId = intent.getStringExtra("other_id");
            voiceUrl = intent.getStringExtra("voice_url");
            messageContent=intent.getStringExtra("message_content");
        } else {
            // With no intent there is no order id to query, so the screen is closed after the
            // toast.
            ToastUtil.show(getContext(), R.string.judges_sign_up_params_error, Toast.LENGTH_SHORT);
            getContext().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = new Bundle();
        args.putString("infoId", orderId);
        initLoader(R.id.id_query, args, new PreOrderQueryLoader(getContext(), this));
    }

    static class PreOrderQueryLoader extends HTTPDataLoader<PreOrderInfo, PreOrderPresenter> {

        public PreOrderQueryLoader(Context context, PreOrderPresenter presenter) {
            super(context, presenter);
        }


        public PreOrderInfo queryPreOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            String infoId = getBundleArgs().getString("infoId");
            return ProcessorFactory.getProcessor(PreOrderService.class).getPreOrderInfo(infoId, 4);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryPreOrder();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<PreOrderInfo>> loader, EntityWrapper<PreOrderInfo> data) {
            super.onLoadFinished(loader, data);
            getPresenter().onPreOrderLoaded(loader, data);
        }

    }

    void onPreOrderLoaded(Loader<EntityWrapper<PreOrderInfo>> loader, EntityWrapper<PreOrderInfo> data) {
        // Destroying the loader lets the next onResume start the same loader id anew. A non-"0"
        // status or a null entity leaves the earlier preOrder and view unchanged.
        destroyLoader(loader.getId());
        if (data != null && TextUtils.equals(data.getStatusCode(), "0") && data.getEntity() != null) {
            preOrder = data.getEntity();
            getView().showPreOrder(preOrder, otherId, messageContent, voiceUrl);
        }
    }

    @Override
    public void acceptOrder() {
        accepting = true;
        // Type 0 products are accepted directly with code 1; other types go to the address form,
        // which gets only the order id and opens only when the network is available.
        if (preOrder.product.type == 0) {
            Bundle args = new Bundle();
            args.putString("infoId", orderId);
            args.putInt("code", 1);
            initLoader(R.id.id_accept_order, args, new AcceptOrderLoader(getContext(), this));
            // The progress dialog is shown only for an accept; onOrderActionFinished dismisses it
            // after both accept and refuse.
            showInteractingProgressDialog(R.string.music_loading);
        } else {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                Intent intent = new Intent(getContext(), ActFillAddressStore.class);
                intent.putExtra("preOrderId", orderId);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            } else {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void refuseOrder() {
        accepting = false;
        Bundle args = new Bundle();
        args.putString("infoId", orderId);
        args.putInt("code", 2);
        // Refusing uses code 2 and its own loader id but the same loader class and callback as
        // accepting.
        initLoader(R.id.id_refuse_order, args, new AcceptOrderLoader(getContext(), this));
    }

    static class AcceptOrderLoader extends HTTPDataLoader<Void, PreOrderPresenter> {

        public AcceptOrderLoader(Context context, PreOrderPresenter presenter) {
            super(context, presenter);
        }


        public Void updateOrderStatus() throws ConnectException, HttpException, HttpRequestStatusException {
            String infoId = getBundleArgs().getString("infoId");
            int code = getBundleArgs().getInt("code");
            ProcessorFactory.getProcessor(PreOrderService.class).updatePreOrderState(infoId, code);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return updateOrderStatus();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            // The presenter is checked for null before the callback is forwarded.
            if (getPresenter() != null)
                getPresenter().onOrderActionFinished(loader, data);
        }

    }


    @Override
    public String getVoiceUrl() {
        return voiceUrl;
    }

    /**
     * Status "0" shows the accept or refuse toast and passes accepting to the view; "6" (gift
     * missing), 91020 (expired) and 91029 (refused) each show their toast and pass false.
     */
    void onOrderActionFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            if (accepting) {
                ToastUtil.show(getContext(), R.string.str_receiver_gift_success, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(getContext(), R.string.str_store_order_status_2, Toast.LENGTH_SHORT);
            }
            if(preOrder.product.type == 0){
            }

            getView().onOrderHandled(accepting);
        } else if (data != null && TextUtils.equals(data.getStatusCode(), "6")) {
            ToastUtil.show(getContext(), R.string.str_store_gift_not_exist, Toast.LENGTH_SHORT);
            getView().onOrderHandled(false);
        } else if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(91020))) {
            ToastUtil.show(getContext(), R.string.str_goods_expire, Toast.LENGTH_SHORT);
            getView().onOrderHandled(false);
        } else if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(91029))) {
            ToastUtil.show(getContext(), R.string.str_goods_refuse, Toast.LENGTH_SHORT);
            getView().onOrderHandled(false);
        } else if (data == null || !data.handleAlert) {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        }
    }

}
