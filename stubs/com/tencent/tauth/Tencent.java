// Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent). QQ sign-in and sharing can't
// be had here: sign-in and sharing report that QQ is not installed; no QQ screen is ever started, so no activity result is QQ's and none is handled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Always fails here, unlike the SDK, which starts QQ's sign-in.
        listener.onError(new UiError(-1, "QQ is not installed", null));
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
