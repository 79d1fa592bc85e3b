/*
 * Hands incoming broadcasts to the WeChat SDK, which parses the intent and calls back into this
 * receiver as its event handler. Responses are shown as short toasts with their error string and
 * transaction.
 */
package com.teltano.loochadroid.campuscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXMessageReceiver extends BroadcastReceiver implements IWXAPIEventHandler {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.info("WXMessageReceiver", "onReceive action is ", intent.getAction());
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // Stored before handleIntent because onResp, called back during it, needs this context to
        // show its toast.
        this.context = context;
        if (api.handleIntent(intent, this)) {
        }
    }

    @Override
    public void onReq(com.tencent.mm.sdk.modelbase.BaseReq baseReq) {

    }

    @Override
    public void onResp(com.tencent.mm.sdk.modelbase.BaseResp baseResp) {
        switch (baseResp.getType()) {

            // Type 1 is reported as an auth response and type 2 as a message response; any other
            // type shows nothing.
            case 1:
                ToastUtil.show(context, "get auth resp, processed here: errStr is " + baseResp.errStr + ", transaction is " + baseResp.transaction, Toast.LENGTH_SHORT);
                break;
            case 2:
                ToastUtil.show(context, "get message resp, processed here: errStr is " + baseResp.errStr + ", transaction is " + baseResp.transaction, Toast.LENGTH_SHORT);
                break;

        }
    }
}
