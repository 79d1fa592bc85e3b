/*
 * Receives the WeChat SDK's payment result, rebroadcasts it inside the app, and closes. onCreate
 * creates the API object, which is then fed both the launching intent and any later intent from
 * onNewIntent. onResp turns a pay response into an ACIONT_PAY_FINISH broadcast carrying the error
 * code.
 */
package com.teltano.loochadroid.college.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.pay.AppConfig;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses that are not payment results are ignored, and the activity stays open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			LogUtil2.log("WXPayEntryActivity", "resp.errCode=", resp.errCode, ",resp.errStr=", resp.errStr, ",resp.transaction=", resp.transaction, ",resp.openId=", resp.openId);
			Intent result_callback = new Intent();
			result_callback.putExtra("error_code",resp.errCode);
			result_callback.setAction(BroadcastActions.ACIONT_PAY_FINISH);
			// Restricting the broadcast to this package keeps the payment error_code from reaching
			// other apps.
			result_callback.setPackage(getPackageName());
			sendBroadcast(result_callback);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_translate);
            	api = AppConfig.createWxApi(AppContext.getInstance());
            api.handleIntent(getIntent(), this);
	}
}
