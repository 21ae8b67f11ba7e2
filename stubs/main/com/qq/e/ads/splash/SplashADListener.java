// Stand-in for the GDT ad SDK's splash listener of the same name (no registry serves it).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADExposure();

    void onADLoaded(long l);

    void onADPresent();

    void onADTick(long l);

    void onNoAD(AdError adError);
}
