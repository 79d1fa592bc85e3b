// Stand-in for the GDT (Tencent ad network) SDK's splash ad (com.qq.e.ads.splash.SplashAD). The ad
// network can't be had: the splash reports, on the main thread, that no ad was served, and shows
// nothing in its container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {

    /** The network's error code for a request that no ad fills. */
    private static final int ERROR_NO_AD = 501;

    /**
     * appId and posId are unused, unlike GDT's.
     */
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onNoAD(ERROR_NO_AD);
            }
        });
    }
}
