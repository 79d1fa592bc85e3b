// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat is a
// sign-in, sharing and payment service that can't be had here: the handle it gives out reports that
// WeChat is not installed and sends nothing. An answer that WeChat puts in an intent (a sign-in's or
// a share's, under the SDK's "_wxapi_" extras) is handed to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always false here, unlike the SDK, which checks whether WeChat is installed.
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Sends nothing, unlike the SDK, which hands the request to WeChat.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) {
                    return false;
                }
                BaseResp resp;
                switch (extras.getInt("_wxapi_command_type")) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.code = extras.getString("_wxapi_sendauth_resp_token");
                        auth.state = extras.getString("_wxapi_sendauth_resp_state");
                        resp = auth;
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        resp = new SendMessageToWX.Resp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = extras.getInt("_wxapi_baseresp_errcode");
                resp.errStr = extras.getString("_wxapi_baseresp_errstr");
                resp.transaction = extras.getString("_wxapi_baseresp_transaction");
                resp.openId = extras.getString("_wxapi_baseresp_openId");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
