/*
 * Receives WeChat pay callbacks. onCreate and onNewIntent pass each intent to an IWXAPI from
 * AppConfig. When a pay response arrives, onResp logs it, broadcasts ACTION_WX_PAY_RESULT carrying
 * the errCode as error_code, and closes the activity. onReq does nothing.
 */
package com.teltano.loochadroid.campuscloudhlj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltano.pay.AppConfig;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.utils.LogUtil2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_translate);
		wxApi = AppConfig.createWxApi(AppContext.getInstance());
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent first keeps getIntent() consistent with the intent the SDK is
		// about to handle.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 is the WeChat pay command type
		if (resp.getType() == 5) {
			// Responses of other types skip this block, so they send no broadcast and do not
			// finish.
			LogUtil2.log("WXPayEntryActivity", "resp.errCode=", resp.errCode, ",resp.errStr=", resp.errStr, ",resp.transaction=", resp.transaction, ",resp.openId=", resp.openId);
			Intent intent = new Intent();
			// The SDK's errCode is forwarded unchanged, and receivers read it from the error_code
			// extra.
			intent.putExtra("error_code", resp.errCode);
			intent.setAction(BroadcastActions.ACTION_WX_PAY_RESULT);
			sendBroadcast(intent);
			finish();
		}
	}
}
