// Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent). QQ sign-in and sharing can't
// be had here: no QQ screen is ever started, so no activity result is QQ's and none is handled.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
