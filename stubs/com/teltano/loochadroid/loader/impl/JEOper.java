// Stand-in for the PPP dialler of the library plugin (loochalibrary.jar), which dials the
// campus broadband through the device's modem: this device has no PPP link to dial, so the
// link is down (status 1), a dial-up fails (1) and a hang-up leaves it down.
package com.teltano.loochadroid.loader.impl;

import android.content.Context;

import com.teltano.loochadroid.loader.JEOperInterface;

public class JEOper implements JEOperInterface {

    private static final int STATUS_DISCONNECTED = 1;
    private static final int DIAL_FAILED = 1;

    @Override
    public int dialupPPP(String sPapServer, String sPapPwd) {
        return DIAL_FAILED;
    }

    @Override
    public void hangupPPP() {
    }

    @Override
    public int statusPPP() {
        return STATUS_DISCONNECTED;
    }

    @Override
    public void setContext(Context context) {
    }
}
