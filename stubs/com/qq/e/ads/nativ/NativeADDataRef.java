// Stand-in for the GDT (Tencent ad network) SDK's native ad item (com.qq.e.ads.nativ.NativeADDataRef).
// The ad network can't be had, so no item is ever served.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getTitle();

    String getImgUrl();

    String getIconUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
