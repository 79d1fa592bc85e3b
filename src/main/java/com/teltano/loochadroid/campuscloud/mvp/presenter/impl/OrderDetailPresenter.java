/*
 * Drives the order detail screen. initUIData reads the order id from the launching intent, stores
 * it, and starts OrderLoader, which fetches that order from PreOrderService and returns it through
 * onOrderLoaded to the view. onViewClick dispatches on the clicked view's id and takes its payload
 * from the view's tag: a UserEntity for chat, an Order for refund, and strings for dialing,
 * copying and links. A refund result with request code 19 sets refundDone, and onBackPressed then
 * returns RESULT_OK with the order id instead of RESULT_CANCELED.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActRefundStore;
import com.teltano.loochadroid.campuscloud.appui.ActShoppingStore;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusMyOrderDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class OrderDetailPresenter extends BasePresenter2<CampusMyOrderDetailView> implements com.teltano.loochadroid.campuscloud.mvp.presenter.OrderDetailPresenter<CampusMyOrderDetailView> {
        /**
         * Set once in initUIData from the "order_id" extra. It is reused as the refund screen's
         * extra and as the id returned on back.
         */
        private String orderId;
    /**
     * Set only by a refund result with RESULT_OK, and cleared in onBackPressed once it has been
     * reported to the caller.
     */
    private boolean refundDone=false;

    /**
     * Reads the order id from the "infoId" bundle key that initUIData fills.
     */
    static class OrderLoader extends HTTPDataLoader {

        public OrderLoader(Context context, OrderDetailPresenter presenter) {
            super(context, presenter);
        }

        public Order loadOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            String infoId = getBundleArgs().getString("infoId");
            return ProcessorFactory.getProcessor(PreOrderService.class).getOrder(infoId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadOrder();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper info) {
            super.onLoadFinished(loader, info);
            ((OrderDetailPresenter) getPresenter()).onOrderLoaded(loader, info);
        }
    }

    /**
     * Here the view is updated before the loader is destroyed. A null wrapper, a non-"0" status or
     * a null order is ignored without any message.
     */
    void onOrderLoaded(Loader<EntityWrapper<Order>> loader, EntityWrapper<Order> entityWrapper) {
        if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
            if (entityWrapper.getEntity() != null) {
                getView().showOrder(entityWrapper.getEntity());
            }
        }
        destroyLoader(loader.getId());
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        //联系客服
        if (id == R.id.id_contact_service_man) {
            // A null tag makes the click do nothing.
            UserEntity serviceMan = (UserEntity) v.getTag();
            if (serviceMan != null) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ActPersonalChat.class);
                // The CacheUser is built from the entity's id, name and avatar, and the chat
                // screen receives it under "cache_user".
                intent.putExtra("cache_user", new CacheUser(serviceMan.id, serviceMan.name, serviceMan.avatar));
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        } else if (id == R.id.id_refund_goods) {
                //申请退货
                if(((Order)v.getTag()).state==7) {
                    // An order in state 7 gets the str_refuse_ongoing toast, and the method
                    // returns before the refund screen opens.
                    ToastUtil.show(getContext(), R.string.str_refuse_ongoing, Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(getContext(), ActRefundStore.class);
                intent.putExtra("order_id", orderId);
                // Request code 19 must match the check in onActivityResult, which is the only
                // place refundDone is set.
                CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 19);
        }else if(id==R.id.id_contact_service_man2){
            // This second contact button is handled exactly like id_contact_service_man.
            UserEntity serviceMan = (UserEntity) v.getTag();
            if (serviceMan != null) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ActPersonalChat.class);
                intent.putExtra("cache_user", new CacheUser(serviceMan.id, serviceMan.name, serviceMan.avatar));
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }else if(id==R.id.id_dial_phone){
            String serviceMob = (String) v.getTag();
            if(!TextUtils.isEmpty(serviceMob)) {
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call.
                Intent intent = new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:" + serviceMob));
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }else if(id==R.id.id_copy_transaction_info){
            String content=(String)v.getTag();
            // ClipboardManager.setText stores the tag string as plain text, and a toast confirms
            // the copy.
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(content);
            ToastUtil.show(getContext(), R.string.str_copy_clipboard_success, Toast.LENGTH_SHORT);
        } else if(id==R.id.id_message_content){
            // The tag holds a URL, which opens in ActShoppingStore under "intent_url". An empty or
            // null tag is ignored.
            String url=(String)v.getTag();
            if(!TextUtils.isEmpty(url)){
                Intent intent=new Intent(getContext(), ActShoppingStore.class);
                intent.putExtra("intent_url",url);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // getContext() yields the Activity here, so its launching intent supplies "order_id".
        orderId = getContext().getIntent().getStringExtra("order_id");
        Bundle dataBundle = new Bundle();
        dataBundle.putString("infoId", orderId);
        // The id reaches OrderLoader under "infoId" through this bundle.
        initLoader(R.id.id_query, dataBundle, new OrderLoader(getContext(), this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only code 19 with RESULT_OK counts. A cancelled refund screen leaves refundDone and
            // the view unchanged.
            if(requestCode==19&&resultCode==Activity.RESULT_OK){
                getView().showRefunding();
                refundDone=true;
            }
    }

    @Override
    public boolean onBackPressed() {
        // Example: the user opens the detail, completes a refund, then presses back. refundDone is
        // true, so the caller gets RESULT_OK with this orderId, which
        // StoreOrderPresenter.onActivityResult passes to onOrderRefunded. Clearing the flag means
        // a later back press without a new refund reports RESULT_CANCELED.
        if(refundDone){
            refundDone=false;
            Intent intent = new Intent();
            intent.putExtra("order_id", orderId);
            getContext().setResult(Activity.RESULT_OK, intent);
        }else {
            getContext().setResult(Activity.RESULT_CANCELED);
        }
        // The result is set before the base class handles the back press, so it is already in
        // place if the activity finishes.
        return super.onBackPressed();
    }
}
