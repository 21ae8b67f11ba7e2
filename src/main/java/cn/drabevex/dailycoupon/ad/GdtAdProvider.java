/*
 * Connects a splash SDK to AdProvider. showSplash builds a SplashAD from the activity, app id and
 * unit id, then has fetchAndShowIn load it into parent. SDK events are relayed to the AdListener
 * tagged PLATFORM_GDT. init does nothing, so the app id reaches the SDK only through the SplashAD
 * constructor.
 */
package cn.drabevex.dailycoupon.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtAdProvider extends AdProvider {

    @Override
    public void init(Activity activity, String appId, String appName) {

    }

    @Override
    public void showBanner(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showInterstitial(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showNative(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showReward(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showSplash(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {
        // Each forwarding callback checks listener for null before calling it.
        SplashAD splashAD = new SplashAD(activity, appId, adUnitId, new SplashADListener() {
            @Override
            public void onADClicked() {
                if(listener != null){
                    listener.onAdClicked(AdProvider.PLATFORM_GDT);
                }
            }

            @Override
            public void onADDismissed() {
                if(listener != null){
                    listener.onAdDismissed(AdProvider.PLATFORM_GDT);
                }
            }

            // Exposure and tick events are not forwarded; onADPresent is the event reported as
            // shown.
            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {
                if(listener != null){
                    listener.onAdLoaded(AdProvider.PLATFORM_GDT);
                }
            }

            @Override
            public void onADPresent() {
                if(listener != null){
                    listener.onAdShown(AdProvider.PLATFORM_GDT);
                }
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onNoAD(AdError adError) {
                if(listener != null){
                    // The error code and message are passed on exactly as AdError returns them.
                    listener.onAdError(AdProvider.PLATFORM_GDT, adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        // parent is where the SDK places the splash.
        splashAD.fetchAndShowIn(parent);
    }
}
