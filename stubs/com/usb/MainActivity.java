// Stand-in for the USB tethering device library's screen (com.usb.MainActivity), which the portal's
// tethering-conflict notice opens: it shows whether USB tethering is on.
package com.usb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView state = new TextView(this);
        state.setText(USBtethering.isUSBConnected(this) ? "USB tethering: on" : "USB tethering: off");
        setContentView(state);
    }
}
