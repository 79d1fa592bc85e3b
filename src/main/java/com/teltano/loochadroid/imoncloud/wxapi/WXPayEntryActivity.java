/*
 * Receives WeChat pay results and rebroadcasts them inside the app. onCreate and onNewIntent both
 * pass the incoming intent to the IWXAPI built by AppConfig, which calls onResp. A pay response is
 * logged, sent as a WX_PAY_RESULT broadcast with its errCode under error_code, and then the
 * activity finishes.
 */
package com.teltano.loochadroid.imoncloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.pay.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI payApi;

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5 is the WeChat pay command type
        if (resp.getType() == 5) {
            LogUtil2.log("WXPayEntryActivity", "resp.errCode=", resp.errCode, ",resp.errStr=", resp.errStr, ",resp.transaction=", resp.transaction, ",resp.openId=", resp.openId);
            Intent intent = new Intent();
            intent.putExtra("error_code", resp.errCode);
            intent.setAction(BroadcastActions.WX_PAY_RESULT);
            sendBroadcast(intent);
            // Only pay responses finish the activity; a response of any other type leaves it open.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_translate);
        payApi = AppConfig.createWxApi(AppContext.getInstance());
        payApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when this instance is reused
        // rather than recreated.
        setIntent(intent);
        payApi.handleIntent(intent, this);
    }
}
