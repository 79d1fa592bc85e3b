/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI with the app id from resources and
 * hands it the launching intent, and the SDK calls back onReq or onResp. onResp handles login auth
 * responses, checked against a state saved in the share_token preferences and passed to the WeChat
 * login service, and share responses, routed by transaction prefix to the WeiChat or
 * WeiChatSession share service so its task listener learns the result. Every branch of onResp ends
 * in finish(), so the activity serves a single callback.
 */
package com.teltano.loochadroid.campuscloud.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.share.platform.WeChatSessionShareService;
import com.teltano.share.platform.WeChatShareService;
import com.teltano.share.LoginClient;
import com.teltano.login.LoginServiceLocator;
import com.teltano.login.platform.WeChatLoginService;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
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
            // A missing key reads as an empty string, so a response whose state is null still
            // fails the TextUtils.equals check and is dropped.
            final SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("share_token", Context.MODE_PRIVATE);
            String state = preferences.getString("key_weichat_state", "");
            // Ignore auth responses whose state does not match the saved one
            if (!TextUtils.equals((((SendAuth.Resp) resp).state), state)) {
                finish();
                return;
            }
            // Only two codes act here: -4 shows the SDK's error text, and 0 forwards the auth code
            // to the login service registered as WeiChat. Any other code just finishes.
            switch (resp.errCode) {
                case -4:
                    ToastUtil.show(this, resp.errStr, Toast.LENGTH_SHORT);
                    break;
                case 0:
                    String code = (((SendAuth.Resp) resp).code);
                    ((WeChatLoginService) LoginServiceLocator.getLoginService("WeiChat")).handleAuthCode(code);
                    break;
            }
            finish();
        } else if (resp != null) {
            String weiChannelId;
            final WeChatShareService weChatShareService;
            // The transaction prefix tells which share target the response belongs to
            if (resp.transaction != null) {
                if (resp.transaction.startsWith(String.valueOf(1))) {
                    weChatShareService = (WeChatShareService) LoginClient.getShareService("WeiChat");
                    weiChannelId = "WeiChat";
                } else if (resp.transaction.startsWith(String.valueOf(0))) {
                    // The session service is cast to WeChatSessionShareService and held through
                    // its WeChatShareService supertype.
                    weChatShareService = (WeChatSessionShareService) LoginClient.getShareService("WeiChatSession");
                    weiChannelId = "WeiChatSession";
                } else {
                    weiChannelId = null;
                    weChatShareService = null;
                }
            } else {
                weiChannelId = null;
                weChatShareService = null;
            }
            // Results are reported only when the matched service has a share task with a listener.
            if (weChatShareService != null && weChatShareService.getShareTask() != null && weChatShareService.getShareTask().getListener() != null) {
                switch (resp.errCode) {
                    case 0:
                        // reportShare runs on a new thread, so the listener call and toast that
                        // follow do not wait for it.
                        new Thread() {
                            @Override
                            public void run() {
                                weChatShareService.reportShare(weChatShareService.getShareTask());
                            }
                        }.start();
                        // Success passes the channel id string, while the failure paths pass 0. In
                        // every call the first argument is "WeiChat", whichever service was
                        // matched.
                        weChatShareService.getShareTask().getListener().onResult("WeiChat", weiChannelId);
                        PreferenceUtil.showToast(getString(R.string.weichat_publish_success), Toast.LENGTH_SHORT, 1);
                        break;
                    // -2 ends the share quietly, with no listener call and no toast.
                    case -2:
                        break;
                    case -4:
                        ToastUtil.show(this, resp.errStr, Toast.LENGTH_SHORT);
                        weChatShareService.getShareTask().getListener().onResult("WeiChat", 0);
                        break;
                    default:
                        weChatShareService.getShareTask().getListener().onResult("WeiChat", 0);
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
        // The app id comes from the app module's string resources, and handleIntent gives the SDK
        // this activity as the handler for onReq and onResp.
        this.appId = getString(R.string.wechat_app_id);
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.handleIntent(this.getIntent(), this);
    }
}
