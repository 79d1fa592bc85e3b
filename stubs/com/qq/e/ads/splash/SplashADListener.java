// Stand-in for the GDT (Tencent ad network) SDK's splash ad callback (com.qq.e.ads.splash.SplashADListener).
package com.qq.e.ads.splash;

public interface SplashADListener {

    void onADPresent();

    void onADDismissed();

    void onADClicked();

    void onNoAD(int error);
}
