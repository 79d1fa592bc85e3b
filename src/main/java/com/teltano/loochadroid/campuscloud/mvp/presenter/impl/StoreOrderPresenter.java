/*
 * Presents the paged store order list. doNetDataLoadingTask fetches orders for the current page
 * index, and onNetDataLoadFinished hands them to the view, with page "0" deciding whether the
 * empty view shows. Delete, confirm and logistics each start their own loader under a distinct id
 * and show a progress dialog. Each reports back through a callback that destroys the loader, shows
 * a toast with the outcome and dismisses the dialog. The detail screen is opened for result with
 * code 19, so a refund made there reaches onActivityResult. A content observer on
 * ProviderUris.ORDER triggers refreshData and is unregistered in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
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
import com.teltano.loochadroid.campuscloud.appui.ActCampusMyOrderDetailOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActFillAddressStore;
import com.teltano.loochadroid.campuscloud.appui.ActShoppingStore;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActStorePayForAnother;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.StoreOrderContract;
import com.teltano.loochadroid.campuscloud.mvp.view.StoreOrderView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.Orders;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class StoreOrderPresenter extends BasePresenter3<StoreOrderView> implements StoreOrderContract<StoreOrderView> {

    @Override
    public void openPayPage(int type, int payForOther,final String preOrderId) {
        Intent intent = null;
        if (type == 0) {
            intent = new Intent(getContext(), ActStorePayForAnother.class);
        } else if (type == 1) {
            intent = new Intent(getContext(), ActFillAddressStore.class);
        }
        intent.putExtra("preOrderId",preOrderId);
        if(payForOther==1) {
            intent.putExtra("payMyself","true");
        }else if(payForOther==2){
            intent.putExtra("payMyself","false");
        }
        // This path always sends "rechoose_flag" as true.
        intent.putExtra("rechoose_flag",true);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Fetches a string for the order named by "infoId", and onLogisticsLoaded opens that string in
     * ActShoppingStore as a URL.
     */
    static class LogisticsLoader extends HTTPDataLoader {
        String orderId=null;
        public LogisticsLoader(Context context, StoreOrderPresenter presenter) {
            super(context, presenter);
        }

        public String loadLogistics() throws ConnectException, HttpException, HttpRequestStatusException {
            orderId = getBundleArgs().getString("infoId");
            return ProcessorFactory.getProcessor(PreOrderService.class).getOrderResponse(orderId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadLogistics();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper info) {
            super.onLoadFinished(loader, info);
            ((StoreOrderPresenter) getPresenter()).onLogisticsLoaded(loader, info);
        }
    }

    /**
     * A null wrapper, a non-"0" status or a null string all produce the operation-failed toast.
     * The dialog shown by showLogistics is dismissed in both cases.
     */
    void onLogisticsLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> entityWrapper) {
        destroyLoader(loader.getId());
        if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), "0") && entityWrapper.getEntity() != null) {
            Intent intent = new Intent(getContext(), ActShoppingStore.class);
            intent.putExtra("intent_url",entityWrapper.getEntity());
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }else{
            ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
        }
        dismissInteractingProgressDialog();
    }

    static class ConfirmOrderLoader extends HTTPDataLoader {
        /**
         * Captured in loadConfirm so that onLoadFinished can pass the confirmed id to
         * onConfirmFinished.
         */
        String orderId=null;
        public ConfirmOrderLoader(Context context, StoreOrderPresenter presenter) {
            super(context, presenter);
        }

        /**
         * The Void result is always null. onConfirmFinished decides the outcome from the wrapper's
         * status code alone.
         */
        public Void loadConfirm() throws ConnectException, HttpException, HttpRequestStatusException {
            orderId = getBundleArgs().getString("infoId");
            ProcessorFactory.getProcessor(PreOrderService.class).confirmOrder(orderId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadConfirm();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper info) {
            super.onLoadFinished(loader, info);
            ((StoreOrderPresenter) getPresenter()).onConfirmFinished(loader, info,orderId);
        }
    }

    /**
     * There are three outcomes. "0" shows the success toast and passes the id to the view's
     * onOrderConfirmed. "91024" shows str_store_no_send_goods and leaves the view untouched.
     * Anything else, including a null wrapper, shows the generic failure toast.
     */
    void onConfirmFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper,String orderId) {
        destroyLoader(loader.getId());
        if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
            ToastUtil.show(getContext(), R.string.str_order_comfirm_success, Toast.LENGTH_SHORT);
            getView().onOrderConfirmed(orderId);
        }else if(entityWrapper!=null&&TextUtils.equals(entityWrapper.getStatusCode(),"91024")){
            ToastUtil.show(getContext(),R.string.str_store_no_send_goods,Toast.LENGTH_SHORT);
        }else{
            ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
        }
        dismissInteractingProgressDialog();
    }

    static class DeleteOrderLoader extends HTTPDataLoader {
        /**
         * Captured in loadDelete so that onDeleteFinished receives the id that was removed.
         */
        String orderId=null;
        public DeleteOrderLoader(Context context, StoreOrderPresenter presenter) {
            super(context, presenter);
        }

        public Void loadDelete() throws ConnectException, HttpException, HttpRequestStatusException {
            orderId = getBundleArgs().getString("infoId");
            ProcessorFactory.getProcessor(PreOrderService.class).removeOrder(orderId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadDelete();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper info) {
            super.onLoadFinished(loader, info);
            ((StoreOrderPresenter) getPresenter()).onDeleteFinished(loader, info,orderId);
        }
    }

    /**
     * Only status "0" tells the view through onOrderDeleted. Every other result, including a null
     * wrapper, leaves the list as it is and shows delete_fail.
     */
    void onDeleteFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper,String orderId) {
        destroyLoader(loader.getId());
        if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
            ToastUtil.show(getContext(), R.string.top_ten_music_delete_success, Toast.LENGTH_SHORT);
                getView().onOrderDeleted(orderId);
        }else{
            ToastUtil.show(getContext(), R.string.delete_fail, Toast.LENGTH_SHORT);
        }
        dismissInteractingProgressDialog();
    }

    @Override
    public void openUserProfile(CacheUser serviceMan) {
        // A null argument is ignored; otherwise the CacheUser is passed unchanged under
        // "cache_user".
        if (serviceMan != null) {
            Intent intent = new Intent(getContext(), ActSimpleProfile.class);
            intent.putExtra("cache_user", serviceMan);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(getContext(), ActCampusMyOrderDetailOfStore.class);
        intent.putExtra("order_id", orderId);
        // Request code 19 pairs with OrderDetailPresenter.onBackPressed, which returns RESULT_OK
        // and the order id after a refund.
        CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 19);
    }

    @Override
    public void deleteOrder(String orderId) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("infoId",orderId);
        // Each action uses its own loader id (id_delete_user here). The dialog shown next is
        // dismissed in onDeleteFinished.
        initLoader(R.id.id_delete_user, dataBundle, new DeleteOrderLoader(getContext(), this));
        showInteractingProgressDialog(R.string.music_loading);
    }

    @Override
    public void confirmOrder(String orderId) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("infoId",orderId);
        initLoader(R.id.id_confirm_send_mood, dataBundle, new ConfirmOrderLoader(getContext(), this));
        showInteractingProgressDialog(R.string.music_loading);
    }

    @Override
    public void showLogistics(String orderId) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("infoId",orderId);
        initLoader(R.id.id_show_logistics, dataBundle, new LogisticsLoader(getContext(), this));
        showInteractingProgressDialog(R.string.music_loading);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // getPageIndex() is the string page index kept by BasePresenter3. onNetDataLoadFinished
        // treats "0" as the first page.
        return ProcessorFactory.getProcessor(PreOrderService.class).getOrders(getPageIndex());
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Changes to ProviderUris.ORDER reach onContentChange from here on, and onDestroy removes
        // every observer.
        registerContentObserver(ProviderUris.ORDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode== 19&&resultCode== Activity.RESULT_OK){
            // The id comes from the "order_id" extra that OrderDetailPresenter.onBackPressed
            // attaches whenever it returns RESULT_OK.
            String orderId=data.getStringExtra("order_id");
            getView().onOrderRefunded(orderId);
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        /**刷新订单*/
        if(uri == ProviderUris.ORDER){
            // The uri is compared by reference with ProviderUris.ORDER, and only a match reloads
            // the list.
            refreshData();
    }
    }

    @Override
    public void onDestroy() {
        // This pairs with registerContentObserver in initUIData.
        unregisterAllContentObservers();
        super.onDestroy();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // Example: page "0" with an empty orders list shows the response with a false flag and
        // makes the empty view VISIBLE. Page "1" passes true and always hides the empty view. A
        // null Orders skips showOrders, but on page "0" it still shows the empty view. A non-"0"
        // status changes nothing.
        if(entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), String.valueOf(0))){
            Orders response = (Orders) entityWrapper.getEntity();
            if (response != null) {
                getView().showOrders(response,!(TextUtils.equals(getPageIndex(),"0")));
            }
            if(TextUtils.equals(getPageIndex(),"0")){
                if((response==null||response.orders==null||response.orders.isEmpty())){
                    getView().setEmptyVisibility(View.VISIBLE);
                }else{
                    getView().setEmptyVisibility(View.INVISIBLE);
                }
            }else {
                getView().setEmptyVisibility(View.INVISIBLE);
            }
        }
    }
}
