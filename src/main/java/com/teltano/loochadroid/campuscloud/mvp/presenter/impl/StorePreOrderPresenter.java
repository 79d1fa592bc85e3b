/*
 * Drives a store pre-order screen. On start it turns intent extras into a pay-mode code, fetches
 * the pre-order through PreOrderLoader, and registers a receiver for pay-status broadcasts. The
 * user may pick friends, which come back in onActivityResult, and then submit through one of three
 * paths. Each path builds a PreOrderInfo and runs SendOrderLoader. onSendOrderFinished then either
 * opens the payment screen or sends pay status 0 itself and finishes. PayStatusReceiver answers
 * status 0 by opening the order-complete screen for some order types and finishing after one
 * second.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.appui.ActGroupInviteFriends;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActFillAddressStore;
import com.teltano.loochadroid.campuscloud.appui.ActPay;
import com.teltano.loochadroid.campuscloud.appui.ActSendGiftStore;
import com.teltano.loochadroid.campuscloud.appui.ActStoreOrderComplete;
import com.teltano.loochadroid.campuscloud.appui.ActStorePayForAnother;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FillAddressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FillAddressView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.Receipt;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class StorePreOrderPresenter extends BasePresenter2<FillAddressView> implements FillAddressPresenter<FillAddressView> {

    /**
     * Registered in initUIData and unregistered at most once: it is set to null after
     * unregistering, so a second path does not unregister it again.
     */
    PayStatusReceiver receiver;
    private PreOrderInfo preOrder;
    /**
     * Friends picked in the friend picker, in the order returned; only the first entry is ever
     * sent as otherId, passed to the pay screen or shown by name.
     */
    private List<CacheUser> chosenUsers = new ArrayList<>();
    /**
     * Cleared only when the view is ActFillAddressStore; onSendOrderFinished then keeps a type 4
     * order away from the pay screen.
     */
    private boolean isDirectPay = true;
    /**
     * Taken from the rechoose_flag extra and passed to SendOrderLoader, where true selects
     * submitPreOrder over submitPreOrderWithContent; on success it also triggers a store-order
     * change notification.
     */
    private boolean rechooseFlag = false;

    /**
     * Posted from PayStatusReceiver with a 1000 ms delay, so the order-complete screen can start
     * before this one finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getContext().finish();
        }
    };


    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        String preOrderId = null;
        String payMyself = null;
        if (intent != null) {
            preOrderId = intent.getStringExtra("preOrderId");
            payMyself = intent.getStringExtra("payMyself");
            rechooseFlag = intent.getBooleanExtra("rechoose_flag", false);
        }
        // With no payMyself extra, the code is chosen by view class: ActStorePayForAnother gives
        // 2, ActSendGiftStore gives 4, and ActFillAddressStore gives 4 and turns off direct pay;
        // any other view leaves it empty. With the extra present, a value ConvertUtil reads as
        // true becomes "1" and anything else becomes "2".
        if (TextUtils.isEmpty(payMyself)) {
            if (getView() instanceof ActStorePayForAnother) {
                payMyself = String.valueOf(2);
            } else if (getView() instanceof ActSendGiftStore) {
                payMyself = String.valueOf(4);
            } else if (getView() instanceof ActFillAddressStore) {
                payMyself = String.valueOf(4);
                isDirectPay = false;
            }
        } else {
            if (ConvertUtil.stringToBoolean(payMyself)) {
                payMyself = String.valueOf(1);
            } else {
                payMyself = String.valueOf(2);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("preOrderId", preOrderId);
        bundle.putString("payMyself", payMyself);
        // The dialog stays up until onPreOrderLoaded dismisses it.
        showInteractingProgressDialog(getContext().getResources().getString(R.string.please_wait), false);
        initLoader(R.id.id_store_get_advance_order, bundle, new PreOrderLoader(getContext(), this));

        IntentFilter intentFilter = new IntentFilter(BroadcastActions.ACTION_PAY_STATUS);
        // The priority takes effect only for ordered broadcasts of ACTION_PAY_STATUS.
        intentFilter.setPriority(1000);
        receiver = new PayStatusReceiver();
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 19 that carries data is handled; an empty or
        // missing friend list keeps the previous choice, and a non-empty one replaces it.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<CacheFriend> chosenFriends = (ArrayList<CacheFriend>) data.getSerializableExtra("chat_friend_list");
            if (chosenFriends != null && !chosenFriends.isEmpty()) {
                chosenUsers.clear();
                for (CacheFriend friend : chosenFriends) {
                    chosenUsers.add(friend.getCacheUser());
                }
                getView().showChosenUsers(chosenUsers);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Skipped when onSendOrderFinished has already unregistered the receiver;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /** Opens the friend picker; the picked friends come back in onActivityResult (request 19). */
    @Override
    public void selectFriends(String title) {
        Intent intent = new Intent(getContext(), ActGroupInviteFriends.class);
        intent.putExtra("title", title);
        CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 19);
    }

    @Override
    public void openChat(String userId) {
        CampusActivityManager.startChat(getContext(), userId, null, 1, 0, null, null, null, false, false);
    }

    @Override
    public void submitOrder() {
        // Sends type 2 with the first chosen friend as otherId; both preOrder and
        // chosenUsers.get(0) are read without checks, so this runs after the pre-order has loaded
        // and a friend has been picked.
        PreOrderInfo sendInfo = new PreOrderInfo();
        sendInfo.id = preOrder.id;
        sendInfo.otherId = ConvertUtil.stringToLong(chosenUsers.get(0).userId);
        sendInfo.type = 2;
        sendInfo.productId = preOrder.productId;

        Bundle bundle = new Bundle();
        bundle.putSerializable("store_send_info", sendInfo);
        bundle.putBoolean("rechoose_flag", rechooseFlag);
        showInteractingProgressDialog(R.string.please_wait);
        initLoader(R.id.id_store_send_info, bundle, new SendOrderLoader(getContext(), this));
    }

    @Override
    public void submitOrder(String name, String mobile, String address, String zipCode, String remark) {
        PreOrderInfo sendInfo = new PreOrderInfo();
        Receipt receipt = new Receipt();
        receipt.name = name;
        receipt.mobile = mobile;
        receipt.address = address;
        receipt.zipCode = zipCode;
        sendInfo.receipt = receipt;
        sendInfo.remark = remark;
        sendInfo.id = preOrder.id;
        sendInfo.productId = preOrder.productId;
        // On this path a missing friend is allowed, and otherId is then left unset.
        if (chosenUsers != null && chosenUsers.size() > 0) {
            sendInfo.otherId = ConvertUtil.stringToLong(chosenUsers.get(0).userId);
        }
        // The type comes from the loaded pre-order, so the branch taken in onSendOrderFinished
        // follows the server's value.
        sendInfo.type = preOrder.type;

        Bundle bundle = new Bundle();
        bundle.putSerializable("store_send_info", sendInfo);
        bundle.putBoolean("rechoose_flag", rechooseFlag);
        showInteractingProgressDialog(R.string.please_wait);
        initLoader(R.id.id_store_send_info, bundle, new SendOrderLoader(getContext(), this));
        // The address details are saved as soon as the request starts, before any reply, so they
        // are kept even when the submit fails.
        PreferenceUtil.putString(getContext(), "key_store_address", address);
        PreferenceUtil.putString(getContext(), "key_store_receiver_name", name);
        PreferenceUtil.putString(getContext(), "key_store_mobile", mobile);
        PreferenceUtil.putString(getContext(), "key_store_zip_code", zipCode);
    }

    @Override
    public void sendGift(String sendContent, String remark, int anonymous, int hide, CacheFile contentImage) {
        PreOrderInfo sendInfo = new PreOrderInfo();
        sendInfo.id = preOrder.id;
        // The hide argument fills anony, and the anonymous argument fills surprise.
        sendInfo.anony = hide;
        sendInfo.surprise = anonymous;
        sendInfo.otherId = ConvertUtil.stringToLong(chosenUsers.get(0).userId);
        sendInfo.remark = remark;
        sendInfo.type = 4;
        sendInfo.productId = preOrder.productId;

        // No rechoose_flag is put here, so SendOrderLoader reads false and sends the image and
        // comment through submitPreOrderWithContent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("store_send_info", sendInfo);
        bundle.putSerializable("cacheContent", contentImage);
        bundle.putString("cacheComment", sendContent);
        showInteractingProgressDialog(R.string.please_wait);
        initLoader(R.id.id_store_send_info, bundle, new SendOrderLoader(getContext(), this));
    }

    /**
     * Passes the loaded pre-order's total, id, type, count and product id to ActPay; other_user is
     * sent as a string, and callers pass 0 when no friend was chosen.
     */
    public void startPayActivity(long other_user) {
        Intent payIntent = new Intent(getContext(), ActPay.class);
        payIntent.putExtra("model_type", 0);
        payIntent.putExtra("attribute", 15);
        payIntent.putExtra("pay_money", preOrder.total);
        payIntent.putExtra("order_id", preOrder.id);
        payIntent.putExtra("select_type", preOrder.type);
        payIntent.putExtra("other_user", String.valueOf(other_user));
        payIntent.putExtra("count", preOrder.count);
        payIntent.putExtra("product_id", preOrder.productId);
        CampusActivityManager.startActivity(getContext(), payIntent);
    }

    public void onSendOrderFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null && TextUtils.equals(wrapper.getStatusCode(), "0")) {
            // On status "0", types other than 2 and 4 go to payment, and type 4 goes only when
            // isDirectPay is true; type 2, or type 4 from ActFillAddressStore where isDirectPay is
            // false, takes the else branch.
            if (preOrder.type != 2 && (preOrder.type != 4 || isDirectPay)) {
                if (chosenUsers != null && chosenUsers.size() > 0) {
                    startPayActivity(ConvertUtil.stringToLong(chosenUsers.get(0).userId));
                } else {
                    startPayActivity(0);
                }
            } else {
                // The receiver is unregistered before the broadcast, so this presenter does not
                // handle the status 0 it sends itself; the screen finishes at once instead of
                // after the receiver's delay.
                if (receiver != null) {
                    getContext().unregisterReceiver(receiver);
                    receiver = null;
                }
                Intent intent = new Intent(BroadcastActions.ACTION_PAY_STATUS);
                intent.putExtra("pay_status", 0);
                getContext().sendBroadcast(intent);
                getContext().finish();
            }
            if (preOrder.type == 2) {
                ToastUtil.show(getContext(), R.string.str_has_send_pay_request, Toast.LENGTH_SHORT);
            }
            // A successful re-chosen order notifies observers of URI_STORE_ORDER, so views on that
            // URI can reload.
            if (rechooseFlag) {
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_STORE_ORDER, null);
            }
        } else if (wrapper != null && preOrder.type == 4) {
            if (TextUtils.equals(wrapper.getStatusCode(), "6")) {
                ToastUtil.show(getContext(), R.string.str_store_gift_not_exist, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(wrapper.getStatusCode(), String.valueOf(91020))) {
                ToastUtil.show(getContext(), R.string.str_goods_expire, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(wrapper.getStatusCode(), String.valueOf(91029))) {
                ToastUtil.show(getContext(), R.string.str_goods_refuse, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
            }
            getContext().finish();
        }
    }

    /**
     * Stores the pre-order only on status "0" with a non-null entity, and otherwise closes the
     * screen; the submit methods and the receiver read preOrder, which is set nowhere else.
     */
    public void onPreOrderLoaded(Loader<EntityWrapper<PreOrderInfo>> loader, EntityWrapper<PreOrderInfo> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null && wrapper.getEntity() != null && TextUtils.equals(wrapper.getStatusCode(), "0")) {
            preOrder = wrapper.getEntity();
            getView().showPreOrder(preOrder);
        } else {
            getContext().finish();
        }
    }

    /**
     * Reads preOrderId and the pay-mode string from the bundle built in initUIData and converts
     * the mode to an int for the request, so "4" is sent as 4.
     */
    static class PreOrderLoader extends HTTPDataLoader {
        public PreOrderLoader(Context context, StorePreOrderPresenter presenter) {
            super(context, presenter);
        }

        public PreOrderInfo loadPreOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = this.getBundleArgs();
            String preOrderId = bundle.getString("preOrderId");
            String payMyself = bundle.getString("payMyself");
            return ProcessorFactory.getProcessor(PreOrderService.class).getPreOrderInfo(preOrderId, ConvertUtil.stringToInt(payMyself));
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadPreOrder();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper preOrderInfoEntityWrapper) {
            super.onLoadFinished(loader, preOrderInfoEntityWrapper);
            StorePreOrderPresenter presenter = (StorePreOrderPresenter) getPresenter();
            presenter.onPreOrderLoaded(loader, preOrderInfoEntityWrapper);
        }

    }

    /**
     * Picks the request by rechoose_flag: true uses submitPreOrder with the order info alone, and
     * false uses submitPreOrderWithContent with the image and comment, which are null unless
     * sendGift put them in the bundle.
     */
    static class SendOrderLoader extends HTTPDataLoader {
        public SendOrderLoader(Context context, StorePreOrderPresenter presenter) {
            super(context, presenter);
        }

        public Void sendOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = this.getBundleArgs();
            String cacheComment = bundle.getString("cacheComment");
            CacheFile cacheContent = (CacheFile) bundle.getSerializable("cacheContent");
            PreOrderInfo orderInfo = (PreOrderInfo) bundle.getSerializable("store_send_info");
            boolean rechooseFlag = bundle.getBoolean("rechoose_flag", false);
            if (rechooseFlag) {
                ProcessorFactory.getProcessor(PreOrderService.class).submitPreOrder(orderInfo);
            } else {
                ProcessorFactory.getProcessor(PreOrderService.class).submitPreOrderWithContent(orderInfo, cacheContent, cacheComment);
            }
            // Nothing is returned; onSendOrderFinished decides the outcome from the wrapper's
            // status code.
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendOrder();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper voidEntityWrapper) {
            super.onLoadFinished(loader, voidEntityWrapper);
            StorePreOrderPresenter presenter = (StorePreOrderPresenter) getPresenter();
            presenter.onSendOrderFinished(loader, voidEntityWrapper);
        }

    }

    /**
     * Non-static so that it can read the presenter's preOrder and chosenUsers when a broadcast
     * arrives.
     */
    class PayStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra defaults to 2, which is handled like any non-zero status, so nothing
            // happens. Status 0 opens ActStoreOrderComplete only for types 4 and 1, with the first
            // friend's display name when one was chosen. It then finishes after one second for
            // every type.
            int status = intent.getIntExtra("pay_status", 2);
            if (status == 0) {
                if (preOrder.type == 4 || preOrder.type == 1) {
                    Intent intent_order = new Intent(getContext(), ActStoreOrderComplete.class);
                    if (chosenUsers.size() > 0) {
                        intent_order.putExtra("name", chosenUsers.get(0).getDisplayName());
                    }
                    intent_order.putExtra("preOrder", preOrder);
                    CampusActivityManager.startActivity(getContext(), intent_order);
                }
                mainHandler.postDelayed(finishRunnable, 1000);
            }
        }
    }
}
