/*
 * Drives paying for a red packet. pay() asks the wallet server for an order through
 * PayRequestLoader, and onPayInfoLoaded hands that order to Alipay, WeChat or a BestPay plugin
 * according to payType. Outcomes come back through onAlipayResult, onActivityResult (request code
 * 75) or the ACTION_PAY_RESULT broadcast. Each outcome becomes a state (0 success, 1 failure or
 * cancel, 2 still being confirmed), which updatePayState reports to the server through
 * PayStateLoader. payInfo is shared between the two loads: it is set when the order arrives and
 * read for its orderId on every state update. The receiver is registered in initUIData and
 * unregistered in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.pay.AlipayHelper;
import com.teltano.pay.AlipayResult;
import com.teltano.pay.AppConfig;
import com.teltano.pay.PayCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PayPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.PayView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.Hashtable;

public class PayRedPackagePresenter extends BasePresenter2<PayView> implements PayPresenterApi<PayView> ,PayCallback{

    /**
     * Last order returned by the server; it must be set before updatePayState runs, since that
     * method reads payInfo.orderId.
     */
    PayRedPackageInfo payInfo;
    PayResultReceiver payResultReceiver;

    /**
     * Dismisses the dialog and destroys the loader before anything else, so the next pay() starts
     * a fresh load. A channel is dispatched only for HTTP 200 with status code "0" and a non-null
     * entity, and a payType other than 0, 1 or 2 does nothing. The pay button is re-enabled on
     * every path, including failures.
     */
    private void onPayInfoLoaded(Loader<EntityWrapper<PayRedPackageInfo>> loader, EntityWrapper<PayRedPackageInfo> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (data.getHttpCode() == 200 && "0".equals(data.getStatusCode())) {
            payInfo = data.getEntity();
            if (payInfo != null) {
                switch (payInfo.payType) {
                    case 1:
                        final String alipayReturn = payInfo.alipayReturnStr;
                        // The Alipay call runs on LoochaExecutor instead of the loader callback,
                        // and its result returns through onAlipayResult because this presenter is
                        // passed to init as the callback.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                AlipayHelper alipayhelper = AlipayHelper.getInstance();
                                alipayhelper.init(getContext(), PayRedPackagePresenter.this);
                                alipayhelper.pay(alipayReturn);
                            }
                        };
                        LoochaExecutor.getInstance().execute(payRunnable);
                        break;
                    case 0:
                        if (payInfo.wxPayReturnObj != null) {
                            // No result is handled in this branch; the request is only sent to
                            // WeChat.
                            com.tencent.mm.sdk.modelpay.PayReq req=payInfo.wxPayReturnObj.getPayReq();
                            AppConfig.sendPayReq(AppContext.getInstance(),req);
                        }
                        break;
                    case 2:
                        if (payInfo.bestpayReturnObj != null) {
                            Hashtable hashtable = payInfo.bestpayReturnObj.getHashTableData();
                            // The order data goes to the BestPay plugin as a serialized Hashtable
                            // under "arg_order_info".
                            PluginLauncher launcher = new PluginLauncher(PluginLauncher.PayChannel.BestPay);
                            Bundle b = new Bundle();
                            b.putSerializable("arg_order_info", hashtable);
                            // Request code 75 must match the check in onActivityResult, or the
                            // plugin's result falls through to super.
                            launcher.launch(getContext(), b, 75);
                        }
                        break;
                }
            }
        }
        getView().setPayEnabled(true);
    }

    /**
     * payState comes from the loader's bundle arguments, not from the response body. Only state 0
     * dispatches stats event 9 and finishes the activity; states 1 and 2 leave the screen open.
     */
    private void onPayStateUpdated(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, int payState) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (payState == 0) {// 表示支付成功
            EventDispatcher.dispatch(9, new Object[0]);
            getContext().finish();
        }
    }

    /**
     * Reuses one loader id, so restartLoader replaces any state update still pending with this
     * one.
     */
    public void updatePayState(int payState) {
        showInteractingProgressDialog("", true);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", payInfo.orderId);
        bundle.putInt("pay_state", payState);
        restartLoader(R.id.id_send_pay_state, bundle, new PayStateLoader(getContext(), this));
    }

    /**
     * Static nested loader; it reaches the presenter only through getPresenter(), which it
     * null-checks before calling back.
     */
    static class PayStateLoader extends HTTPDataLoader {
        public PayStateLoader(Context pContext, PayRedPackagePresenter pPresenter) {
            super(pContext, pPresenter);
        }

        /**
         * Returns null because only whether the call succeeds matters; the declared exceptions are
         * left to HTTPDataLoader.
         */
        public Void sendPayState() throws ConnectException, HttpException, HttpRequestStatusException {
            String oderId = getBundleArgs().getString("order_id");
            int payState = getBundleArgs().getInt("pay_state");
            ProcessorFactory.get(WalletApi.class).updateOrderState(oderId, payState);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendPayState();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // Skips the callback when getPresenter() returns null.
            if (getPresenter() != null) {
                ((PayRedPackagePresenter) getPresenter()).onPayStateUpdated(loader, data, getBundleArgs().getInt("pay_state"));
            }
        }
    }

    /**
     * The amount travels as a long and is forwarded unchanged. The message comes from a string
     * resource, and send_type is always 4 for this presenter.
     */
    @Override
    public void pay(long money, int payType) {
        showInteractingProgressDialog("", true);
        Bundle bundle = new Bundle();
        bundle.putLong("pay_money_sum", money);
        bundle.putString("pay_message", getContext().getString(R.string.str_pay_money_from_my_wallet));
        bundle.putInt("pay_type", payType);
        bundle.putInt("send_type", 4);
        // Uses a different loader id from the state update, so an order request and a state report
        // don't replace each other.
        restartLoader(R.id.id_start_pay, bundle, new PayRequestLoader(getContext(), this));
    }

    static class PayRequestLoader extends HTTPDataLoader {
        public PayRequestLoader(Context pContext, PayRedPackagePresenter pPresenter) {
            super(pContext, pPresenter);
        }

        public PayRedPackageInfo requestPayInfo() throws ConnectException, HttpException,
                HttpRequestStatusException {
            long money = getBundleArgs().getLong("pay_money_sum");
            String message = getBundleArgs().getString("pay_message");
            int payType = getBundleArgs().getInt("pay_type");
            int sendType = getBundleArgs().getInt("send_type");

            // All four bundle values go to the server in one call, and the returned order becomes
            // payInfo in onPayInfoLoaded.
            return ProcessorFactory.get(WalletApi.class).sendRedPackage(money, message, payType, sendType);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestPayInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                ((PayRedPackagePresenter) getPresenter()).onPayInfoLoaded(loader, data);
            }
        }
    }

    /**
     * Maps the parsed status to a state: "9000" gives 0, "8000" gives 2, and anything else gives
     * 1. For example, a status of "6001", or a null status (TextUtils.equals tolerates null),
     * reports state 1 and shows the failure toast.
     */
    @Override
    public void onAlipayResult(String result) {
        AlipayResult alipayResult = new AlipayResult(result);
        alipayResult.parse();

        String resultStatus = alipayResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {// "支付成功"
            updatePayState(0);
            ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
        } else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
            updatePayState(2);
            ToastUtil.show(getContext(), R.string.str_pay_checking, Toast.LENGTH_SHORT, 1);
        } else {// "支付失败"
            updatePayState(1);
            ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_PAY_RESULT);
        // The high priority orders this receiver ahead of others registered for the same action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        payResultReceiver = new PayResultReceiver();
        // Not exported (Android 13 on): another app's broadcast can't fake the pay result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(payResultReceiver,filter);
        }
    }

    /**
     * Handles only request code 75 from the BestPay launch. -1 is Activity.RESULT_OK and 0 is
     * RESULT_CANCELED; 512 reports state 2, and any other code reports state 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 75) {
            switch (resultCode) {
                case -1:
                    updatePayState(0);
                    ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
                    break;
                case 0:
                    updatePayState(1);
                    ToastUtil.show(getContext(), R.string.str_pay_cancel, Toast.LENGTH_SHORT, 1);
                    break;
                case 512:
                    updatePayState(2);
                    ToastUtil.show(getContext(), R.string.str_pay_receiving, Toast.LENGTH_SHORT, 1);
                    break;
                default:
                    updatePayState(1);
                    ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initUIData; clearing the field drops the receiver's
        // reference to this presenter.
        getContext().unregisterReceiver(payResultReceiver);
        payResultReceiver = null;
        super.onDestroy();
    }

    /**
     * Inner (non-static) class, so it can call updatePayState and getContext on the enclosing
     * presenter.
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "error_code" reads as -1 and takes the failure branch. Both -2
            // and the default branch report state 1 and differ only in the toast they show.
            switch (intent.getIntExtra("error_code", -1)) {
                case 0:
                    updatePayState(0);
                    ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
                    return;
                case -2:
                    updatePayState(1);
                    ToastUtil.show(getContext(), R.string.str_pay_cancel, Toast.LENGTH_SHORT, 1);
                    return;
                default:
                    updatePayState(1);
                    ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
                    return;
            }
        }
    }
}
