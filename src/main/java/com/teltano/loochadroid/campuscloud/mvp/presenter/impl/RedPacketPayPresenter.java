/*
 * Handles a wallet payment for a video chat. launchPayIntent takes the room id, the other user's
 * id and the VideoChat from the starting intent, and closes the screen if any of them is missing.
 * startPay hashes the payment fields with the entered key and stores the result and the card id on
 * the VideoChat. It then starts PayLoader, which sends them to LiveService.getChatToken.
 * onPayResultLoaded acts on the server status, and onPrepareResult hands the updated VideoChat
 * back to the caller.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;

public class RedPacketPayPresenter extends AbstractPayPresenter {

	private String roomId;
	private String otherId;
	private VideoChat videoChat;

    /**
     * Reads "room_id" and "cache_element" from its bundle, so these keys must match the ones
     * startPay writes.
     */
    static class PayLoader extends HTTPDataLoader<String, RedPacketPayPresenter> {
        public PayLoader(Context context, RedPacketPayPresenter presener) {
            super(context, presener);
        }

        public String fetchPayData() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("room_id");
            VideoChat videoChat = (VideoChat) getBundleArgs().getSerializable("cache_element");

            return ProcessorFactory.getInstance(LiveService.class).getChatToken(roomId, videoChat);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchPayData();
        }


        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            RedPacketPayPresenter presenter = getPresenter();
            // If the presenter is gone when the load ends, the result is dropped.
            if (getPresenter() != null) {
                presenter.onPayResultLoaded(loader, data);
            }
        }
    }


    @Override
    protected void onQueryRequired() {
    }

    @Override
    protected void onPaySkipped() {
    }

    @Override
    protected void startPay(int payType, String key, String cardId) {
        // Same guard as launchPayIntent: nothing happens until all three values are set.
        if (videoChat == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(otherId)) {
            return;
        }
        // Status is set to 2 before the request. onPayResultLoaded sets 1 on any result, then 0 on
        // success.
        setPayStatus(2);
        switch (payType) {
            // Only pay type 3 starts a request; other types stop after the status change.
            case 3: {
                showInteractingProgressDialog("", true);
                Bundle bundle = new Bundle();
                // The sign covers the chat's total, num and sendType plus the key and otherId. The
                // card id goes into type, and both travel inside the serialized VideoChat.
                videoChat.sign = buildPayParams(videoChat.total, videoChat.num, key, videoChat.sendType, otherId);
                videoChat.type = cardId;
                bundle.putString("room_id", roomId);
                bundle.putSerializable("cache_element", videoChat);
                restartLoader(R.id.id_start_wallet_pay, bundle, new PayLoader(getContext(), this));
            }
            break;
        }
    }

    /**
     * Builds, for example, "userId=u1&sendType=s&count=3&total=10&otherId=o2&key=k" and returns
     * PasswordHasher.hash of it. The field order decides the string that is hashed.
     */
    private String buildPayParams(String total, String num, String key, String sendType, String otherId) {
        StringBuffer sb = new StringBuffer();
        sb.append("userId=");
        sb.append(LoochaCookie.getLoochaUserId());
        sb.append("&sendType=");
        sb.append(sendType);
        sb.append("&count=");
        sb.append(num);
        sb.append("&total=");
        sb.append(total);
        sb.append("&otherId=");
        sb.append(otherId);
        sb.append("&key=");
        sb.append(key);
        return PasswordHasher.hash(sb.toString());
    }

    @Override
    protected void launchPayIntent(Intent intent) {
        // Defaults to false when the intent lacks "need_no_pwd_btn".
        noPwdEnabled = intent.getBooleanExtra("need_no_pwd_btn", false);
        if (intent.hasExtra("room_id")) {
            roomId = intent.getStringExtra("room_id");
        }
        if (intent.hasExtra("other_id")) {
            otherId = intent.getStringExtra("other_id");
        }
        if (intent.hasExtra("cache_element")) {
            videoChat = (VideoChat) intent.getSerializableExtra("cache_element");
        }

        // Lacking any one of the three values finishes the activity right at launch.
        if (videoChat == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(otherId)) {
            finishActivity();
        }
    }


    @Override
    protected void onPrepareResult(Intent intent) {
        super.onPrepareResult(intent);
        // The caller receives the VideoChat carrying the sign and type that startPay set.
        intent.putExtra("cache_element", videoChat);
    }

    private void onPayResultLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {
        // The dialog, loader and pay status are reset before the result is read, so the dialog is
        // ready for another try whatever the outcome.
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        setPayStatus(1);
        payDialog.reset();
        // Only HTTP 200 is looked at further; any other code shows a network error toast and keeps
        // the screen open.
        if (data.getHttpCode() == 200) {
            String statusCode = data.getStatusCode();
            if ("0".equals(statusCode)) {
                // The returned string goes to savePwdCookie, and a stats event 9 is dispatched
                // before the screen finishes.
                savePwdCookie(data.getEntity());
                EventDispatcher.dispatch(9);
                setFinishOnDismiss(true);
                setPayStatus(0);
                finishActivity();
            } else if (TextUtils.equals(String.valueOf(84010), statusCode)) {
                setFinishOnDismiss(true);
                finishActivity();
            } else if (TextUtils.equals(String.valueOf(84008), statusCode)) {
                BaseServerResponse baseServerResponse = data.getServerResponse();
                String remainTimes = null;
                // The response is passed to showPasswordError only when the server response is a
                // ServerResponsePay; otherwise null is passed.
                if (baseServerResponse != null && baseServerResponse instanceof ServerResponsePay) {
                    ServerResponsePay serverResponsePay = (ServerResponsePay) baseServerResponse;
                    remainTimes = serverResponsePay.response;
                }
                payDialog.showPasswordError(remainTimes);
            } else if (TextUtils.equals(String.valueOf(84012), statusCode)) {
                // Status 84012 clears the order cookie and shows the recharge prompt, leaving the
                // screen open.
                clearOrderCookie();
                payDialog.showRecharge();
            } else {
                // Any other status shows a failure toast and finishes.
                ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
                setFinishOnDismiss(true);
                finishActivity();
            }
        } else {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT, 0);
            payDialog.reset();
        }


    }

    @Override
    protected void reportPayResult(int pay_card_id, int pay_result) {

    }
}
