/* Stand-in for the Qiniu PLDroid streaming SDK's MicrophoneStreamingSetting (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    /**
     * The flag is only stored. In the SDK it makes audio record through a Bluetooth SCO headset.
     */
    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        bluetoothSCOEnabled = enabled;
        return this;
    }
}
