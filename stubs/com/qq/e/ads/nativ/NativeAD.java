// Stand-in for the GDT (Tencent ad network) SDK's native ad loader (com.qq.e.ads.nativ.NativeAD). The
// ad network can't be had: every load reports, on the main thread, that no ad was served.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {

    /** The network's error code for a request that no ad fills. */
    private static final int ERROR_NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> items);

        void onNoAD(int error);

        void onADStatusChanged(NativeADDataRef item);

        void onADError(NativeADDataRef item, int error);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * count is ignored; the GDT SDK requests that many ads.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onNoAD(ERROR_NO_AD);
            }
        });
    }
}
