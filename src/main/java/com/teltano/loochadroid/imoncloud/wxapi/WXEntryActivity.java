/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate builds the IWXAPI with the app id
 * from resources and hands it the launching intent, and the SDK then calls onResp. A login
 * response is checked against a state value saved in the share_token preferences, and on success
 * its auth code goes to the WeChat login service. A share response is routed by its transaction
 * prefix to one of two share services, and that service's task listener gets the result. Every
 * branch of onResp ends with finish(), so the activity closes after one callback.
 */
package com.teltano.loochadroid.imoncloud.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.login.LoginServiceLocator;
import com.teltano.login.platform.WeChatLoginService;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.share.LoginClient;
import com.teltano.share.platform.WeChatSessionShareService;
import com.teltano.share.platform.WeChatShareService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String appId;
    private IWXAPI wxApi;

    @Override
    public void onReq(BaseReq req) {
        LogUtil2.log("WX", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil2.log("WX", "onResp");
        if (resp instanceof SendAuth.Resp) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("share_token", Context.MODE_PRIVATE);
            String state = preferences.getString("key_weichat_state", "");
            // A response whose state differs from the stored key_weichat_state value is dropped,
            // and the login service is not told about it.
            if(!TextUtils.equals(((SendAuth.Resp) resp).state,state)){
                finish();
                return;
            }
            // Only two codes are acted on: denial shows the SDK's error text, and success hands
            // the code to the login service. Any other code just closes the activity.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.show(this, resp.errStr, Toast.LENGTH_SHORT);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    final String code = ((SendAuth.Resp) resp).code;
                    ((WeChatLoginService) LoginServiceLocator.getLoginService("WeiChat")).handleAuthCode(code);
                    break;
            }

            finish();
        } else if (resp != null) {
            WeChatShareService wxShareService = null;
            String pos = null;
            // The transaction prefix tells which share target the response belongs to
            if (resp.transaction != null && resp.transaction.startsWith(String.valueOf(1))) {
                wxShareService = (WeChatShareService) LoginClient.getShareService("WeiChat");
                pos = "WeiChat";
            } else if (resp.transaction != null && resp.transaction.startsWith(String.valueOf(0))) {
                wxShareService = (WeChatSessionShareService) LoginClient.getShareService("WeiChatSession");
                pos = "WeiChatSession";
            }
            // Results are reported only when the chosen service has a share task with a listener.
            // Otherwise the response is ignored and the activity just closes.
            if (wxShareService != null && wxShareService.getShareTask() != null && wxShareService.getShareTask().getListener() != null) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        final WeChatShareService wxShareServiceFinal = wxShareService;
                        // reportShare runs on its own thread, so the listener call and toast below
                        // do not wait for it.
                        new Thread() {
                            @Override
                            public void run() {
                                wxShareServiceFinal.reportShare(wxShareServiceFinal.getShareTask());
                            }
                        }.start();
                        // On success the listener gets the resolved target name, WeiChat or
                        // WeiChatSession. On denial and other errors it gets the integer 0, and on
                        // cancellation it is not called.
                        wxShareService.getShareTask().getListener().onResult("WeiChat", pos);
                        PreferenceUtil.showToast(getString(R.string.weichat_publish_success), Toast.LENGTH_SHORT, 1);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtil.show(this, resp.errStr, Toast.LENGTH_SHORT);
                        wxShareService.getShareTask().getListener().onResult("WeiChat", 0);
                        break;
                    default:
                        wxShareService.getShareTask().getListener().onResult("WeiChat", 0);
                        break;
                }
            }
            finish();

        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        appId = getString(com.teltano.loochashareutil.R.string.wechat_app_id);
        // The final false argument is the SDK's signature-check flag.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }
}
