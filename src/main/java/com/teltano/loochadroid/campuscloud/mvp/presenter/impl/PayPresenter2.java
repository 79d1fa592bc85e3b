/*
 * Runs payment for a message red package through four loaders, each of which calls back into a
 * presenter handler that dismisses the progress dialog and destroys that loader. When the lowest
 * bit of attribute is set, onQueryRequired fetches a wallet pre-order, and onBonusLoaded stores it
 * and opens the pay dialog. startPay then takes one of two paths. Pay types 0 to 2 go to the
 * server through RedPackageLoader and then on to WeChat, Alipay or BestPay. Type 3 sends a signed
 * WalletPayInfo through WalletPayLoader. reportPayResult posts the outcome of an external payment
 * with PayStateLoader and reads redPackageInfo, so it needs onRedPackageLoaded to have stored that
 * first.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.pay.AlipayHelper;
import com.teltano.pay.AppConfig;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.model.server.campus.WalletPayInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.Hashtable;

public class PayPresenter2 extends AbstractPayPresenter {

    /**
     * Set on a successful RedPackageLoader result. Its orderId is what reportPayResult sends back.
     */
    PayRedPackageInfo redPackageInfo;
    /**
     * Taken from the entity or from the ServerResponsePay fallback in onBonusLoaded. If it is
     * null, wallet payment is refused.
     */
    WalletPreOrder preOrder;
    WalletPayInfo walletPayInfo;
    /**
     * Copied from the pay intent and sent with both the external and the wallet payment requests.
     */
    String messageId;

    @Override
    protected void onQueryRequired() {
        // Only the lowest bit is tested: an attribute of 3 queries a pre-order, while 2 skips the
        // query.
        if ((1 & attribute) > 0) {
            showInteractingProgressDialog("", true);
            Bundle args = new Bundle();
            args.putLong("pay_money_sum", payMoney);
            restartLoader(R.id.id_query_pre_order, args, new PreOrderLoader(getContext(), this));
        }
    }

    @Override
    protected void reportPayResult(int type, int payState) {
        // The bundle keys "order_id" and "pay_state" must match the keys PayStateLoader reads.
        setPayStatus(payState);
        showInteractingProgressDialog("", true);
        Bundle args = new Bundle();
        args.putString("order_id", redPackageInfo.orderId);
        args.putInt("pay_state", payState);
        restartLoader(R.id.id_send_pay_state, args, new PayStateLoader(getContext(), this));
    }

    @Override
    protected void launchPayIntent(Intent intent) {
        messageId = intent.getStringExtra("message_id");
    }

    @Override
    protected void startPay(int payType, String shortCode, String channel) {
        // The pay status is set to 2 on entry. onWalletPayFinished sets it to 1 when the reply
        // arrives and to 0 only on success. A pay type outside 0 to 3 does nothing more.
        setPayStatus(2);
        Bundle args = new Bundle();
        switch (payType) {
            case 0:
            case 1:
            case 2:
                // Only pay type 0 needs the WeChat app. If it is missing, the screen closes
                // instead of loading.
                if (payType == 0 && !AppConfig.isWxInstalled(AppContext.getInstance())) {
                    ToastUtil.show(getContext(), R.string.str_not_installed_wx, Toast.LENGTH_SHORT, 1);
                    finishActivity();
                } else {
                    showInteractingProgressDialog("", true);
                    args.putLong("pay_money_sum", payMoney);
                    args.putInt("pay_type", payType);
                    args.putString("message_id", messageId);
                    restartLoader(R.id.id_start_pay, args, new RedPackageLoader(getContext(), this));
                }
                break;
            case 3:
                // firstLaunch becomes true at the end of onBonusLoaded. While it is false, the
                // pre-order query has not finished and the dialog is reset so the user can retry.
                if (!firstLaunch) {
                    payDialog.reset();
                    ToastUtil.show(getContext(), R.string.loading_please_wait, Toast.LENGTH_SHORT, 1);
                } else if (preOrder == null) {
                    payDialog.reset();
                    ToastUtil.show(getContext(), R.string.str_no_order_to_wallet_pay, Toast.LENGTH_SHORT, 1);
                } else {
                    showInteractingProgressDialog("", true);
                    // The count of 1 given to the signature must equal walletPayInfo.count below,
                    // because the same values travel in the request.
                    String shaStr = buildSignature(payMoney, 1, shortCode, messageId);
                    walletPayInfo = new WalletPayInfo();
                    walletPayInfo.userId = ConvertUtil.stringToLong(LoochaCookie.getLoochaUserId());
                    walletPayInfo.preOrderId = ConvertUtil.stringToLong(orderId);
                    walletPayInfo.otherId = ConvertUtil.stringToLong(messageId);
                    walletPayInfo.total = payMoney;
                    walletPayInfo.count = 1;
                    walletPayInfo.sign = shaStr;
                    args.putSerializable("wallet_pay_info", walletPayInfo);
                    restartLoader(R.id.id_start_wallet_pay, args, new WalletPayLoader(getContext(), this));
                }
                break;
        }
    }

    // Builds the signature sent along with a wallet payment.
    private String buildSignature(long total, int count, String shortCode, String otherId) {
        // Joins the fields in a fixed order, for example
        // "userId=<id>&count=1&total=500&otherId=<messageId>&key=<shortCode>", and hashes that
        // text with PasswordHasher.
        StringBuffer sb = new StringBuffer();
        sb.append("userId=");
        sb.append(LoochaCookie.getLoochaUserId());
        sb.append("&count=");
        sb.append(count);
        sb.append("&total=");
        sb.append(total);
        sb.append("&otherId=");
        sb.append(otherId);
        sb.append("&key=");
        sb.append(shortCode);
        return PasswordHasher.hash(sb.toString());
    }

    @Override
    protected void onPaySkipped() {
    }

    /**
     * The dialog is reset before any branch runs, so the two outcomes that keep it open (84008 and
     * 84012) show their message on a fresh dialog.
     */
    private void onWalletPayFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        setPayStatus(1);
        payDialog.reset();
        // A non-200 reply only shows a network error and leaves the activity open for another try.
        if (wrapper.getHttpCode() == 200) {
            String stateCode = wrapper.getStatusCode();
            if ("0".equals(stateCode)) {
                // On success, event 9 is dispatched and the status is set to 0 before the activity
                // finishes.
                EventDispatcher.dispatch(9, new Object[0]);
                ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
                setFinishOnDismiss(true);
                setPayStatus(0);
                finishActivity();
            } else {
                // Code 84010 finishes the activity without a toast.
                if (TextUtils.equals(String.valueOf(84010), stateCode)
                        ) {
                    setFinishOnDismiss(true);
                    finishActivity();
                } else if (TextUtils.equals(String.valueOf(84008), stateCode) ) {
                    // For 84008, the error text comes from a ServerResponsePay body when there is
                    // one. Otherwise null is passed to showPasswordError.
                    String response = null;
                    BaseServerResponse serverResponse = wrapper.getServerResponse();
                    if (serverResponse != null && serverResponse instanceof ServerResponsePay) {
                        response = ((ServerResponsePay) serverResponse).response;
                    }
                    payDialog.showPasswordError(response);
                }  else if (TextUtils.equals(String.valueOf(84012), stateCode) ) {
                    // Codes 84008 and 84012 do not finish the activity; every other code shows a
                    // failure toast and finishes it.
                    payDialog.showFailedCountExceeded();
                } else {
                    ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
                    setFinishOnDismiss(true);
                    finishActivity();
                }
            }
        } else {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT, 0);
            payDialog.reset();
        }
    }

    private void onBonusLoaded(Loader<EntityWrapper<WalletPreOrder>> loader, EntityWrapper<WalletPreOrder> wrapper) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // The entity is tried first. If it is null, the preorder field of a ServerResponsePay body
        // is the fallback.
        preOrder = wrapper.getEntity();
        if (preOrder == null) {
            BaseServerResponse serverResponse = wrapper.getServerResponse();
            if (serverResponse != null && serverResponse instanceof ServerResponsePay) {
                preOrder = ((ServerResponsePay) serverResponse).preorder;
            }
        }
        if (preOrder != null) {//成功获取
            // walletMoney and orderId must be set before showPayDialog, and orderId later becomes
            // preOrderId in startPay.
            walletMoney = preOrder.money;
            orderId = String.valueOf(preOrder.orderId);
            showPayDialog();
        } else if (attribute == 1) {
            ToastUtil.show(getContext(), R.string.str_get_pre_order_fail, Toast.LENGTH_SHORT, 1);
            finishActivity();
            return;
        }
        // Skipped by the early return above, so firstLaunch stays false when the activity is being
        // closed.
        firstLaunch = true;
    }

    private void onRedPackageLoaded(Loader<EntityWrapper<PayRedPackageInfo>> loader, EntityWrapper<PayRedPackageInfo> wrapper) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // The status string is converted to an int once, so the success test and the error codes
        // below share it.
        int statusCode = ConvertUtil.stringToInt(wrapper.getStatusCode());
        if (wrapper.getHttpCode() == 200 && statusCode == 0) {
            redPackageInfo = wrapper.getEntity();
            if (redPackageInfo != null) {
                switch (redPackageInfo.payType) {
                    case 0:
                        if (redPackageInfo.wxPayReturnObj != null) {
                            // Only set when a WeChat request is actually sent; a null
                            // wxPayReturnObj sends nothing.
                            awaitingResult = true;
                            final com.tencent.mm.sdk.modelpay.PayReq req = redPackageInfo.wxPayReturnObj.getPayReq();
                            AppConfig.sendPayReq(AppContext.getInstance(), req);
                        }
                        break;
                    case 1:
                        final String alipayReturnStr = redPackageInfo.alipayReturnStr;
                        Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                AlipayHelper alipay = AlipayHelper.getInstance();
                                alipay.init(getContext(), PayPresenter2.this);
                                alipay.pay(alipayReturnStr);
                            }
                        };
                        // The Alipay call runs on LoochaExecutor rather than in this callback, and
                        // this presenter is passed to init.
                        LoochaExecutor.getInstance().execute(update);
                        break;
                    case 2:
                        if (redPackageInfo.bestpayReturnObj != null) {
                            Hashtable orderInfo = redPackageInfo.bestpayReturnObj.getHashTableData();
                            PluginLauncher launcher = new PluginLauncher(PluginLauncher.PayChannel.BestPay);
                            Bundle args = new Bundle();
                            args.putSerializable("arg_order_info", orderInfo);
                            // BestPay starts through a plugin with request code 75 and the order
                            // data under "arg_order_info".
                            launcher.launch(getContext(), args, 75);
                        }
                        break;
                }
            }
        } else {
            // Only 3000, 3002 and 4003 get a toast; any other failure ends silently with the
            // dialog dismissed.
            if (statusCode == 3000) {
                ToastUtil.show(getContext(), R.string.not_member, Toast.LENGTH_SHORT);
            } else if (statusCode == 3002) {
                ToastUtil.show(getContext(), R.string.group_valid, Toast.LENGTH_SHORT);
            } else if (statusCode == 4003) {
                ToastUtil.show(getContext(), R.string.not_friend, Toast.LENGTH_SHORT);
            }
        }
    }

    private void onPayStateSaved(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // The activity finishes whether or not the state update succeeded, because the wrapper is
        // never examined.
        finishActivity();
    }

    /**
     * Sends the order id and pay state from the bundle to updateWalletOrder. It returns null, so
     * the wrapper carries no entity.
     */
    static class PayStateLoader extends HTTPDataLoader {
        public PayStateLoader(Context context, PayPresenter2 presenter) {
            super(context, presenter);
        }

        public Void savePayState() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            // These keys must match the ones reportPayResult puts in the bundle.
            String orderId = getBundleArgs().getString("order_id");
            int payState = getBundleArgs().getInt("pay_state");
            WalletApi walletApi = ProcessorFactory.getProcessor(WalletApi.class);
            walletApi.updateWalletOrder(orderId, payState);
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            // The callback is skipped when the presenter is gone, so no handler runs after it is
            // released.
            if (getPresenter() != null) {
                ((PayPresenter2) getPresenter()).onPayStateSaved(loader, wrapper);
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            return savePayState();
        }
    }

    /**
     * Reads the amount, pay type and message id that startPay stores for types 0 to 2, and returns
     * the server's PayRedPackageInfo to onRedPackageLoaded.
     */
    static class RedPackageLoader extends HTTPDataLoader {
        public RedPackageLoader(Context context, PayPresenter2 presenter) {
            super(context, presenter);
        }

        public PayRedPackageInfo fetchRedPackage() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            long money = getBundleArgs().getLong("pay_money_sum");
            int payType = getBundleArgs().getInt("pay_type");
            String messageId = getBundleArgs().getString("message_id");
            WalletApi walletApi = ProcessorFactory.getProcessor(WalletApi.class);
            return walletApi.sendMessageRedPackage(money, payType, messageId);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            // The result is passed on only while a presenter is still attached.
            if (getPresenter() != null) {
                ((PayPresenter2) getPresenter()).onRedPackageLoaded(loader, wrapper);
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            return fetchRedPackage();
        }
    }

    /**
     * Reads only "pay_money_sum" and creates a wallet pre-order, whose result goes to
     * onBonusLoaded.
     */
    static class PreOrderLoader extends HTTPDataLoader {
        public PreOrderLoader(Context context, PayPresenter2 presenter) {
            super(context, presenter);
        }

        public WalletPreOrder fetchPreOrder() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            long money = getBundleArgs().getLong("pay_money_sum");
            WalletApi walletApi = ProcessorFactory.getProcessor(WalletApi.class);
            return walletApi.createWalletPreOrder(money);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            // The pre-order result is handed on only while a presenter is still attached.
            if (getPresenter() != null) {
                ((PayPresenter2) getPresenter()).onBonusLoaded(loader, wrapper);
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            return fetchPreOrder();
        }
    }

    /**
     * Sends the serialized WalletPayInfo built in startPay to confirmWalletPay. The reply's HTTP
     * and status codes drive onWalletPayFinished.
     */
    static class WalletPayLoader extends HTTPDataLoader {
        public WalletPayLoader(Context context, PayPresenter2 presenter) {
            super(context, presenter);
        }

        public Void submitWalletPay() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            WalletPayInfo walletPayInfo = (WalletPayInfo) getBundleArgs().getSerializable("wallet_pay_info");
            WalletApi walletApi = ProcessorFactory.getProcessor(WalletApi.class);
            walletApi.confirmWalletPay(walletPayInfo);
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            // Without an attached presenter, the wallet pay reply is dropped here.
            if (getPresenter() != null) {
                ((PayPresenter2) getPresenter()).onWalletPayFinished(loader, wrapper);
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws com.teltano.loochadroid.exception.HttpException, com.teltano.loochadroid.exception.HttpRequestStatusException, ConnectException {
            return submitWalletPay();
        }
    }
}
