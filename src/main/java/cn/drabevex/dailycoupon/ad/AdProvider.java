/*
 * Defines the contract that each ad platform adapter implements and the names AdLoader uses to
 * pick one. AdLoader creates a subclass per request, calls init with the configured app id and
 * name, then calls one show method with the unit id. The subclass reports progress through
 * AdListener, tagging each event with its PLATFORM_ constant.
 */
package cn.drabevex.dailycoupon.ad;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class AdProvider {
    /**
     * Upper case: AdLoader matches these by substring against the upper-cased weight config, and
     * case-insensitively in createProvider.
     */
    public static final String PLATFORM_CSJ = "CSJ";
    public static final String PLATFORM_ADMOB = "ADMOB";
    public static final String PLATFORM_GDT = "GDT";

    /**
     * Every callback carries the platform name, so one listener can serve whichever platform was
     * drawn.
     */
    public interface AdListener {

        /**
         * 广告已加载
         * @param platform 广告平台
         */
        void onAdLoaded(String platform);

        /**
         * 广告显示
         * @param platform 广告平台
         */
        void onAdShown(String platform);

        /**
         * 广告错误
         */
        void onAdError(String platform, int errorCode, String errorMessage);

        /**
         * 广告被点击
         * @param platform 广告平台
         */
        void onAdClicked(String platform);

        /**
         * 广告关闭
         * @param platform 广告平台
         */
        void onAdDismissed(String platform);
    }

    /**
     * 初始化广告
     */
    public abstract void init(Activity activity, String appId, String appName);
    /**
     * 加载横幅广告
     */
    public abstract void showBanner(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener);
    /**
     * 加载插屏广告
     */
    public abstract void showInterstitial(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener);
    /**
     * 加载原生广告
     */
    public abstract void showNative(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener);
    /**
     * 加载激励广告
     */
    public abstract void showReward(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener);
    /**
     * 加载开屏广告
     */
    public abstract void showSplash(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener);
}
