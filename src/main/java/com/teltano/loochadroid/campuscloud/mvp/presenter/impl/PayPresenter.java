/*
 * Drives one purchase from the order id to a finished payment, for either a third-party channel or
 * the in-app wallet. launchPayIntent first builds two parallel requests, buyInfo and
 * walletBuyInfo, from the intent extras. The optional pre-order query then overwrites their
 * amounts and ids through onBonusLoaded and onWalletPreOrderLoaded, after which the pay dialog
 * opens. startPay sends either the channel order (RedPackageLoader) or the signed wallet order
 * (WalletPayLoader). Each network step runs in a static HTTPDataLoader subclass whose
 * onLoadFinished calls back into the matching private handler here, which destroys the loader,
 * dismisses the progress dialog and decides whether the activity finishes.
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
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.WalletBuyInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.model.server.pay.BuyInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;
import java.util.Hashtable;

public class PayPresenter extends AbstractPayPresenter {

    /**
     * Filled only by a successful pre-order query; onPrepareResult passes it on under "preOrder",
     * the key PreOrderDetailPresenter.initUIData reads.
     */
    PreOrderInfo preOrderInfo;
    BuyInfo buyInfo;
    WalletBuyInfo walletBuyInfo;
    /**
     * Set by onRedPackageLoaded on a successful channel order; reportPayResult reads its orderId,
     * so it must not run before that response.
     */
    PayRedPackageInfo redPackageInfo;

    // Builds the wallet payment query with the password as key and hashes it into the signature
    private String buildSignedWalletParams(WalletBuyInfo argInfo, String userPassword) {
        // The server recomputes this hash, so the field order and names must stay as written. For
        // example userId 7, type 1, count 2, total 10, otherId 5 and order "a1" give
        // "userId=7&sendType=1&count=2&total=10&otherId=5&orderId=a1&key=" followed by the
        // password.
        StringBuffer tmpParams = new StringBuffer();
        tmpParams.append("userId=");
        tmpParams.append(argInfo.userId);
        tmpParams.append("&sendType=");
        tmpParams.append(argInfo.type);
        tmpParams.append("&count=");
        tmpParams.append(argInfo.count);
        tmpParams.append("&total=");
        tmpParams.append(argInfo.total);
        tmpParams.append("&otherId=");
        tmpParams.append(argInfo.otherId);
        tmpParams.append("&orderId=");
        tmpParams.append(argInfo.payPreOrderId);
        tmpParams.append("&key=");
        tmpParams.append(userPassword);
        return PasswordHasher.hash(tmpParams.toString());
    }

    @Override
    protected void launchPayIntent(Intent intent) {
        // The defaults are select_type 1 and count 1. product_id -1 means no product was passed,
        // which is allowed only when the inherited needQuery flag asks for a server query.
        int packageType = intent.getIntExtra("select_type", 1);
        String destUser = intent.getStringExtra("other_user");
        int packageCount = intent.getIntExtra("count", 1);
        long productId = intent.getLongExtra("product_id", -1);
        if ((productId == -1 && !needQuery) || TextUtils.isEmpty(orderId)) {
            finishActivity();
        }
        long otherUserId = ConvertUtil.stringToLong(destUser);
        // Both requests start from the same extras and are kept in step afterwards. The wallet
        // copy also carries the current user id, taken from the cookie, for the signature.
        buyInfo = new BuyInfo(productId, packageType, -1, payMoney, packageCount, otherUserId);
        walletBuyInfo = new WalletBuyInfo(productId, ConvertUtil.stringToLong(LoochaCookie.getLoochaUserId()), packageType, payMoney, packageCount, otherUserId);
    }

    @Override
    protected void onPrepareResult(Intent intent) {
        super.onPrepareResult(intent);
        intent.putExtra("preOrder", preOrderInfo);
    }

    @Override
    protected void onQueryRequired() {
        showInteractingProgressDialog("", true);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        restartLoader(R.id.id_query_pre_order, bundle, new PreOrderLoader(getContext(), this));
    }

    @Override
    protected void onPaySkipped() {
        showInteractingProgressDialog("", true);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        restartLoader(R.id.id_query_pre_order, bundle, new WalletPreOrderLoader(getContext(), this));
    }

    @Override
    protected boolean shouldSkipDialog() {
        return true;
    }

    /**
     * Replaces payMoney, product, count and receiver in both requests with the server's pre-order,
     * so the amount the user pays comes from the server, not from the extras. On failure the
     * activity always finishes. The toast is skipped when handleAlert shows the error was already
     * reported: a status that parses to a positive number gives the query-failed message, and
     * anything else the network message.
     */
    private void onBonusLoaded(Loader<EntityWrapper<PreOrderInfo>> loader, EntityWrapper<PreOrderInfo> object) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (object.getEntity() != null) {
            preOrderInfo = object.getEntity();
            payMoney = preOrderInfo.total;
            buyInfo.setParams(preOrderInfo.productId, payMoney, preOrderInfo.count, preOrderInfo.otherId);
            walletBuyInfo.setParams(preOrderInfo.productId, payMoney, preOrderInfo.count, preOrderInfo.otherId);
            onPaySkipped();
        } else {
            if (!object.handleAlert) {
                if (ConvertUtil.stringToInt(object.getStatusCode()) > 0) {
                    ToastUtil.show(getContext(), R.string.str_query_pre_order_fail, Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                }
            }
            finishActivity();
        }
    }

    private void onWalletPreOrderLoaded(Loader<EntityWrapper<WalletPreOrder>> loader, EntityWrapper<WalletPreOrder> object) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (object.getEntity() != null) {
            WalletPreOrder preOrder = object.getEntity();
            buyInfo.payPreOrderId = preOrder.orderId;
            walletBuyInfo.payPreOrderId = preOrder.orderId;
            // walletMoney holds the balance shown by the pay dialog. The dialog opens only after
            // payPreOrderId is set, because the wallet signature includes it.
            walletMoney = preOrder.money;
            showPayDialog();
            firstLaunch = true;
        } else {
            // Three specific server status codes each get their own message. Every other failure
            // falls back to the positive-number versus network split used in onBonusLoaded. All
            // failure paths finish the activity.
            if (TextUtils.equals(object.getStatusCode(), String.valueOf(91031))) {
                ToastUtil.show(getContext(), R.string.str_query_pre_order_fail_2, Toast.LENGTH_SHORT, 1);
            } else if (object != null && TextUtils.equals(object.getStatusCode(), String.valueOf(91032))) {
                ToastUtil.show(getContext(), R.string.str_goods_invalid, Toast.LENGTH_SHORT, 1);
            } else if (TextUtils.equals(object.getStatusCode(), String.valueOf(91033))) {
                ToastUtil.show(getContext(), R.string.str_query_pre_order_fail_3, Toast.LENGTH_SHORT, 1);
            } else {
                if (!object.handleAlert) {
                    if (ConvertUtil.stringToInt(object.getStatusCode()) > 0) {
                        ToastUtil.show(getContext(), R.string.str_query_pre_order_fail, Toast.LENGTH_SHORT, 1);
                    } else {
                        ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    }
                }
            }
            finishActivity();
        }
    }

    @Override
    protected void startPay(int action, String password, String passwordRaw) {
        // Pay status 2 is set before any request. onWalletPayResult later moves it to 1, and to 0
        // only on success.
        setPayStatus(2);
        Bundle bundle = new Bundle();
        switch (action) {
            case 0:
            case 1:
            case 2:
                // Actions 0 to 2 share the channel request and differ only in pay_type and app_id.
                // Only action 0 needs the installed app check and the AppConfig.APP_ID, and it
                // finishes the activity if the app is missing. Actions 1 and 2 reset app_id to
                // null because buyInfo is reused across attempts.
                if (action == 0) {
                    if (!AppConfig.isWxInstalled(AppContext.getInstance())) {
                        ToastUtil.show(getContext(), R.string.str_not_installed_wx, Toast.LENGTH_SHORT, 1);
                        finishActivity();
                        return;
                    }
                    buyInfo.app_id = AppConfig.APP_ID;
                } else {
                    buyInfo.app_id = null;
                }
                showInteractingProgressDialog("", true);
                buyInfo.pay_type = action;
                bundle.putSerializable("buy_info", buyInfo);
                restartLoader(R.id.id_start_pay, bundle, new RedPackageLoader(getContext(), this));
                break;
            case 3: {
                showInteractingProgressDialog("", true);
                // The sign is computed just before sending, so it reflects any values
                // onBonusLoaded or onWalletPreOrderLoaded changed. Any action other than 0 to 3
                // sends nothing and leaves the status at 2.
                walletBuyInfo.sign = buildSignedWalletParams(walletBuyInfo, password);
                bundle.putSerializable("wallet_pay_info", walletBuyInfo);
                restartLoader(R.id.id_start_wallet_pay, bundle, new WalletPayLoader(getContext(), this));
            }
            break;
        }
    }


    @Override
    protected void reportPayResult(int action, int payState) {
        setPayStatus(payState);
        showInteractingProgressDialog("", true);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", redPackageInfo.orderId);
        bundle.putInt("pay_state", payState);
        restartLoader(R.id.id_send_pay_state, bundle, new PayStateLoader(getContext(), this));
    }

    /**
     * HTTP 200 with status "0" is the only success: it dispatches event 9, sets status 0 and
     * finishes. Some server statuses keep the dialog open so the user can act. 84008 shows a
     * password error, with the ServerResponsePay text as hint when present, and 84012 shows the
     * locked state. 84010 finishes silently, and other statuses toast and finish. A non-200 answer
     * also leaves the activity open so the dialog can retry.
     */
    private void onWalletPayResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> object) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        String statusCode = object.getStatusCode();
        setPayStatus(1);
        if (object.getHttpCode() == 200) {
            if (!TextUtils.equals(String.valueOf(0), statusCode)) {
                if (TextUtils.equals(String.valueOf(84010), statusCode)) {
                    setFinishOnDismiss(true);
                    finishActivity();
                } else if (TextUtils.equals(String.valueOf(84008), statusCode)) {
                    BaseServerResponse serverResponse = object.getServerResponse();
                    String hint = null;
                    if (serverResponse != null && serverResponse instanceof ServerResponsePay) {
                        hint = ((ServerResponsePay) serverResponse).response;
                    }
                    payDialog.showPasswordError(hint);
                } else if (TextUtils.equals(String.valueOf(84012), statusCode)) {
                    payDialog.showLockedError();
                } else {
                    if (TextUtils.equals(object.getStatusCode(), String.valueOf(91031))) {
                        ToastUtil.show(getContext(), R.string.str_query_pre_order_fail_2, Toast.LENGTH_SHORT, 1);
                    } else if (TextUtils.equals(object.getStatusCode(), String.valueOf(91033))) {
                        ToastUtil.show(getContext(), R.string.str_query_pre_order_fail_3, Toast.LENGTH_SHORT, 1);
                    } else {
                        if (!object.handleAlert) {
                            if (ConvertUtil.stringToInt(object.getStatusCode()) > 0) {
                                ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
                            } else {
                                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                    setFinishOnDismiss(true);
                    finishActivity();
                }
            } else {
                EventDispatcher.dispatch(9, new Object[0]);
                setFinishOnDismiss(true);
                setPayStatus(0);
                finishActivity();
            }
        } else {
            if (!object.handleAlert) {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                payDialog.showNetworkError();
            }
        }
    }

    private void onRedPackageLoaded(Loader<EntityWrapper<PayRedPackageInfo>> loader, EntityWrapper<PayRedPackageInfo> object) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        String statusCode = object.getStatusCode();
        // A channel order counts as created only with HTTP 200 and status "0". A success whose
        // entity is null, or whose payType is not 0 to 2, leaves the activity open with no further
        // step.
        if (object.getHttpCode() == 200 && TextUtils.equals(String.valueOf(0), statusCode)) {
            redPackageInfo = object.getEntity();
            if (redPackageInfo != null) {
                switch (redPackageInfo.payType) {
                    case 0: {
                        if (redPackageInfo.wxPayReturnObj != null) {
                            // Set before the request goes out so that the inherited resume
                            // handling waits for the channel's result instead of treating the
                            // return as a cancel.
                            awaitingResult = true;
                            com.tencent.mm.sdk.modelpay.PayReq req = redPackageInfo.wxPayReturnObj.getPayReq();
                            AppConfig.sendPayReq(AppContext.getInstance(), req);
                        }
                    }
                    break;
                    case 1: {
                        // The order string is copied to a final local for the Runnable. The helper
                        // is given this presenter and run through LoochaExecutor rather than in
                        // the loader callback.
                        final String alipayReturn = redPackageInfo.alipayReturnStr;
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                AlipayHelper helper = AlipayHelper.getInstance();
                                helper.init(getContext(), PayPresenter.this);
                                helper.pay(alipayReturn);
                            }
                        };
                        LoochaExecutor.getInstance().execute(task);
                    }
                    break;
                    case 2: {
                        if (redPackageInfo.bestpayReturnObj != null) {
                            Hashtable data = redPackageInfo.bestpayReturnObj.getHashTableData();
                            PluginLauncher launcher = new PluginLauncher(PluginLauncher.PayChannel.BestPay);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("arg_order_info", data);
                            // The order data travels as a Hashtable under "arg_order_info", and
                            // the plugin's result comes back under request code 75.
                            launcher.launch(getContext(), bundle, 75);
                        }
                    }
                    break;
                }
            }
        } else {
            // Any failed channel order finishes the activity. Only status 4003 gets its own
            // not_friend toast; other failures close without a message.
            if (TextUtils.equals(String.valueOf(4003), statusCode)) {
                ToastUtil.show(getContext(), R.string.not_friend, Toast.LENGTH_SHORT);
            }
            finishActivity();
        }
    }

    /**
     * Finishes regardless of the response, so a failed state report does not keep the user on this
     * screen.
     */
    private void onPayStateUpdated(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> object) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        finishActivity();
    }

    /**
     * Each loader reads its arguments from the bundle given to restartLoader, calls one service
     * from ProcessorFactory and returns the entity for the wrapper. onLoadFinished forwards to the
     * presenter only when getPresenter() is non-null, so a result that arrives with no presenter
     * is dropped. This loader's result goes to onBonusLoaded.
     */
    static class PreOrderLoader extends HTTPDataLoader {

        public PreOrderLoader(Context context, PayPresenter presenter) {
            super(context, presenter);
        }

        public PreOrderInfo loadPreOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            String orderId = getBundleArgs().getString("order_id");
            return ProcessorFactory.getService(PreOrderService.class).queryPreOrder(orderId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadPreOrder();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper object) {
            super.onLoadFinished(loader, object);
            if (getPresenter() != null) {
                ((PayPresenter) getPresenter()).onBonusLoaded(loader, object);
            }
        }
    }

    static class PayStateLoader extends HTTPDataLoader {

        public PayStateLoader(Context context, PayPresenter presenter) {
            super(context, presenter);
        }

        /**
         * The pay state is sent as-is. The method returns null because only the status in the
         * wrapper matters to onPayStateUpdated.
         */
        public Void reportPayState() throws ConnectException, HttpException, HttpRequestStatusException {
            String orderId = getBundleArgs().getString("order_id");
            int payState = getBundleArgs().getInt("pay_state");
            ProcessorFactory.getService(WalletApi.class).reportOrderState(orderId, payState);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return reportPayState();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper object) {
            super.onLoadFinished(loader, object);
            if (getPresenter() != null) {
                ((PayPresenter) getPresenter()).onPayStateUpdated(loader, object);
            }
        }
    }

    static class WalletPreOrderLoader extends HTTPDataLoader {

        public WalletPreOrderLoader(Context context, PayPresenter presenter) {
            super(context, presenter);
        }

        public WalletPreOrder loadWalletPreOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            String orderId = getBundleArgs().getString("order_id");
            return ProcessorFactory.getService(WalletApi.class).queryPreOrder(orderId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadWalletPreOrder();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper object) {
            super.onLoadFinished(loader, object);
            if (getPresenter() != null) {
                ((PayPresenter) getPresenter()).onWalletPreOrderLoaded(loader, object);
            }
        }
    }

    static class WalletPayLoader extends HTTPDataLoader {

        public WalletPayLoader(Context context, PayPresenter presenter) {
            super(context, presenter);
        }

        /**
         * The bundle carries walletBuyInfo with its sign already set by startPay. The result,
         * checked in onWalletPayResult, is only the wrapper's HTTP and status codes.
         */
        public Void submitWalletPay() throws ConnectException, HttpException, HttpRequestStatusException {
            WalletBuyInfo info = (WalletBuyInfo) getBundleArgs().getSerializable("wallet_pay_info");
            ProcessorFactory.getService(WalletApi.class).submitWalletBuy(info);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitWalletPay();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper object) {
            super.onLoadFinished(loader, object);
            if (getPresenter() != null) {
                ((PayPresenter) getPresenter()).onWalletPayResult(loader, object);
            }
        }
    }

    static class RedPackageLoader extends HTTPDataLoader {

        public RedPackageLoader(Context context, PayPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Returns the channel-specific payload (payType and the matching return object) that
         * onRedPackageLoaded hands to the pay SDK or plugin.
         */
        public PayRedPackageInfo loadRedPackageInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            BuyInfo buyInfo = (BuyInfo) getBundleArgs().getSerializable("buy_info");
            return ProcessorFactory.getService(WalletApi.class).submitBuyInfo(buyInfo);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadRedPackageInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper object) {
            super.onLoadFinished(loader, object);
            if (getPresenter() != null) {
                ((PayPresenter) getPresenter()).onRedPackageLoaded(loader, object);
            }
        }
    }
}
