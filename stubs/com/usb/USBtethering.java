// Stand-in for the USB tethering device library (com.usb.USBtethering): tells whether the phone
// shares its network over USB, from the system's sticky USB state broadcast (connected, with the
// RNDIS tethering function on).
package com.usb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class USBtethering {

    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    public static boolean isUSBConnected(Context context) {
        Intent state = context.getApplicationContext().registerReceiver(null, new IntentFilter(ACTION_USB_STATE));
        return state != null && state.getBooleanExtra("connected", false) && state.getBooleanExtra("rndis", false);
    }
}
