// Stand-in for the PPP dialler of the library plugin (loochalibrary.jar), which dials the campus
// broadband through the device's modem: the access server it dials is the campus portal's
// (PortalStandIn), which checks the broadband account (PAP). The link comes up (status 0) for an
// account's right password, a dial-up fails (1) for a wrong one or an unknown account, and a hang-up
// takes the link down (1).
package com.teltano.loochadroid.loader.impl;

import android.content.Context;

import com.teltano.loochadroid.loader.JEOperInterface;
import com.teltano.loochadroid.standin.PortalStandIn;

public class JEOper implements JEOperInterface {

    private static final int STATUS_CONNECTED = 0;
    private static final int STATUS_DISCONNECTED = 1;
    private static final int DIAL_OK = 0;
    private static final int DIAL_FAILED = 1;
    /** The device's one PPP link. */
    private static int status = STATUS_DISCONNECTED;

    @Override
    public int dialupPPP(String sPapServer, String sPapPwd) {
        status = PortalStandIn.papAuth(sPapServer, sPapPwd) ? STATUS_CONNECTED : STATUS_DISCONNECTED;
        return status == STATUS_CONNECTED ? DIAL_OK : DIAL_FAILED;
    }

    @Override
    public void hangupPPP() {
        status = STATUS_DISCONNECTED;
    }

    @Override
    public int statusPPP() {
        return status;
    }

    @Override
    public void setContext(Context context) {
    }
}
