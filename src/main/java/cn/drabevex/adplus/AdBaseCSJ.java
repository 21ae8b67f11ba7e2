/*
 * Implements an ad backend on the TTAdSdk library. init configures and starts the SDK, with every
 * privacy switch tied to the user's policy agreement. Each load method builds an AdSlot, requests
 * one ad and relays the SDK's callbacks to an AdPlus.AdPlusListener. Splash, interstitial, full
 * interstitial and reward ads share a preload scheme: a load with preload set keeps the ad in a
 * field and marks its key in the inherited adCachedMap, and a later load without preload finds it
 * through isAdCached and shows it on the main thread instead of requesting again. Banner and
 * native ads are rendered straight into the caller's ViewGroup and are never cached. Every load
 * goes through TTAdSdk.getAdManager(), so loads rely on init having run first.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Holds at most one ad of each cached kind plus the current banner; each new load overwrites the
 * matching field, so a second preload of the same kind replaces the first one.
 */
public class AdBaseCSJ extends AdBase {
    /**
     * Set only by the SDK start success callback and never reset here, so after one success init
     * skips the SDK setup on every later call.
     */
    protected boolean hasInit;
    /**
     * Rendered splash ad, kept from onSplashRenderSuccess until destroy; the close callback does
     * not clear it, so after a show only the removed map key stops isAdCached from reporting it.
     */
    private CSJSplashAd splashAd;
    /**
     * Current banner; a new banner load destroys the previous one before replacing it, and
     * destroy() is the only other place it is released.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Loaded interstitial video, cleared when the ad is closed so isAdCached stops reporting it.
     */
    private TTFullScreenVideoAd interstitialAd;
    /**
     * Same life cycle as interstitialAd, under the key interstitial_full_ad, so both kinds can be
     * held at once.
     */
    private TTFullScreenVideoAd interstitialFullAd;
    /**
     * Loaded reward video; cleared on close and on a failed reward verification.
     */
    private TTRewardVideoAd rewardAd;

    /**
     * Only the banner has destroy() called on it; the other ads are just dropped from their
     * fields. Once the fields are null, isAdCached returns false for every key, whatever
     * adCachedMap still holds.
     */
    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (interstitialFullAd != null) {
            interstitialFullAd = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    /**
     * Nothing held here is paused or resumed, so both lifecycle hooks are left empty.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public String adBaseType() {
        return "CSJ";
    }

    /**
     * Returns true only when adCachedMap holds the key and the matching ad field is also set. For
     * example, a splash that has been shown keeps splashAd set, but its key was removed when it
     * was shown, so this returns false. Any other key, such as one for a banner, always gives
     * false. context is not read.
     */
    @Override
    public boolean isAdCached(Context context, String adKey) {
        if (adCachedMap.containsKey(adKey)) {
            if (TextUtils.equals(adKey, "splash_ad") && splashAd != null) {
                return true;
            }
            if (TextUtils.equals(adKey, "interstitial_ad") && interstitialAd != null) {
                return true;
            }
            if (TextUtils.equals(adKey, "interstitial_full_ad") && interstitialFullAd != null) {
                return true;
            }
            if (TextUtils.equals(adKey, "reward_ad") && rewardAd != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(final Activity activity, String rgid, String appid, AdPlus.AdPlusInitCallback callback) {
        // Once start has succeeded, later calls only fire the callback. If start fails, the
        // callback still fires, and hasInit stays false, so the next init runs the whole setup
        // again.
        if (hasInit) {
            callback.onInit();
            return;
        }
        // The configured name wins; when it is empty, the app's own app_name string resource is
        // used instead.
        String app_name = ConfigUtils.getConfig(activity, "ad_plus_app_name");
        if (TextUtils.isEmpty(app_name)) {
            app_name = activity.getString(ResourceUtils.getStringId(activity, "app_name"));
        }
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appid)
                .appName(app_name)
                .titleBarTheme(-1)
                .debug(AdPlusUtils.isDebugEnable(activity));

        boolean allow_show_notify = false;
        int direct_download_network_type_0 = 4;
        int direct_download_network_type_1 = 5;
        int direct_download_network_type_2 = 6;

        builder.allowShowNotify(allow_show_notify)
                .directDownloadNetworkType(direct_download_network_type_0, direct_download_network_type_1, direct_download_network_type_2);

        // every privacy switch follows the user's current policy agreement
        builder.customController(new TTCustomController() {
            // Each switch re-reads the agreement on every call, so a change of agreement after
            // init is reflected the next time the SDK asks. Any value other than 1 counts as not
            // agreed.
            @Override
            public boolean alist() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseLocation() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseWifiState() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public String getAndroidId() {
                // Without agreement, the identifier getters return an empty string rather than
                // falling through to the default implementation.
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getAndroidId() : "";
            }

            @Override
            public String getDevImei() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getDevImei() : "";
            }

            @Override
            public String getDevOaid() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getDevOaid() : "";
            }

            @Override
            public String getMacAddress() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getMacAddress() : "";
            }
        });

        // The SDK gets the application context rather than the activity. start is called right
        // after init, and only its success callback sets hasInit.
        TTAdSdk.init(activity.getApplicationContext(), builder.build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                hasInit = true;
                callback.onInit();
            }

            // The code and message are dropped, so the caller cannot tell a failed start from a
            // successful one through onInit.
            @Override
            public void fail(int code, String msg) {
                callback.onInit();
            }
        });
    }

    /**
     * Either shows a splash kept by an earlier preload or requests a new one. With preload false,
     * the rendered view is put into parent. With preload true, it is only kept in splashAd and
     * marked as splash_ad for a later call.
     */
    @Override
    public void loadSplashAd(Activity activity, final ViewGroup parent, int width, int height, final boolean preload, String rgid, final String adType, String appid, String adid, final AdPlus.AdPlusListener listener) {
        // A cached splash skips onAdStarted and the request entirely. The hop through Observable
        // delivers the view work to the Android main thread.
        if (isAdCached(activity, "splash_ad") && splashAd != null && !preload) {
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(final Integer integer) throws Throwable {
                            // The key is removed first so the same splash is not shown from cache
                            // twice. The listener hears about the view before it is attached to
                            // parent.
                            adCachedMap.remove("splash_ad");
                            listener.onRenderSuccess(adType, splashAd.getSplashView());
                            AdPlusUtils.removeAllViews(parent);
                            AdPlusUtils.addChildView(parent, splashAd.getSplashView());
                        }
                    });
            return;
        }
        listener.onAdStarted(adType);
        final Activity activityStatus = activity;
        // The stored logo height, 0 when none was saved, is taken off the default height so the ad
        // leaves room for it.
        int splashLogoViewHeight = PreferencesUtils.get(activity, "splash_logo_view_height", 0);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        // A negative width or height means use the screen: the width becomes the screen width in
        // dp, and the height the screen height in dp minus the status bar and logo heights. A zero
        // is kept as given, and it then skips the size hints below.
        float expressViewWidth = width >= 0 ? width : DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels);
        float expressViewHeight = height >= 0 ? height : DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().heightPixels) - statusBarHeight - splashLogoViewHeight;

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                ;
        // Sizes are hinted only when both are positive. imgWidth is always the screen width in dp,
        // and imgHeight keeps the requested aspect ratio: for width 360, height 640 and a 400 dp
        // wide screen, imgHeight is 640 / 360 * 400 ≈ 711.1 dp. The image size goes in as pixels,
        // the express size in dp.
        if (expressViewWidth > 0 && expressViewHeight > 0) {
            float imgWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels);
            float imgHeight = expressViewHeight / expressViewWidth * imgWidth;
            builder.setImageAcceptedSize(DimenUtils.dp2px(activity, imgWidth), DimenUtils.dp2px(activity, imgHeight));
            builder.setExpressViewAcceptedSize(imgWidth, imgHeight);
        }
        AdSlot adSlot = builder.build();
        // The final argument, 4000, is the load timeout in milliseconds handed to the SDK.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success only reports; the ad itself is taken later in
                // onSplashRenderSuccess. A destroyed activity suppresses this report.
                if (ActivityUtils.isDestroyed(activityStatus)) {
                    return;
                }
                listener.onAdLoaded(adType);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                listener.onAdFailed(adType, error.getCode(), error.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A render without an ad or view is reported as failure code -1, and splashAd
                // keeps whatever it held before.
                if (ad != null && ad.getSplashView() != null) {
                    splashAd = ad;
                    // Both click and close empty parent before notifying, so the splash view is
                    // already gone when the listener runs.
                    splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                            listener.onAdOpened(adType);
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                            AdPlusUtils.removeAllViews(parent);
                            listener.onAdClicked(adType);
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                            AdPlusUtils.removeAllViews(parent);
                            listener.onAdClosed(adType);
                        }
                    });
                    // splashAd was just set, so this branch turns only on preload: the splash is
                    // either shown now on the main thread, or left in the field with splash_ad
                    // marked for a later non-preload call.
                    if (splashAd != null && !preload) {
                        Observable.just(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(final Integer integer) throws Throwable {
                                        adCachedMap.remove("splash_ad");
                                        listener.onRenderSuccess(adType, splashAd.getSplashView());
                                        AdPlusUtils.removeAllViews(parent);
                                        AdPlusUtils.addChildView(parent, splashAd.getSplashView());
                                    }
                                });
                    } else {
                        adCachedMap.put("splash_ad", true);
                    }
                } else {
                    listener.onAdFailed(adType, -1, "splashAd view is null");
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                listener.onAdFailed(adType, error.getCode(), error.getMsg());
            }
        }, 4000);
    }


    /**
     * Requests one banner express ad and renders it into parent; no preload or caching applies
     * here. Width and height come from the arguments when they are not negative, and from config
     * otherwise.
     */
    @Override
    public void loadBannerAd(final Activity activity, final ViewGroup parent, int width, int height, int margin, String rgid, final String adType, String appid, String adid, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adType);
        // The config value must hold three integers joined by underscores, as width_height_margin,
        // for example 600_150_10. Fewer parts or a non-number makes this throw after onAdStarted
        // was already sent and before any request is made.
        String[] bannerWHM = ConfigUtils.getConfig(activity, "ad_plus_banner_width_height").split("_");
        int configWidth = Integer.parseInt(bannerWHM[0]);
        int configHeight = Integer.parseInt(bannerWHM[1]);
        int configMargin = Integer.parseInt(bannerWHM[2]);
        float expressViewWidth = width >= 0 ? width : configWidth;
        float expressViewHeight = height >= 0 ? height : configHeight;
        // The margin uses the argument only when it is above zero, unlike width and height, which
        // also accept zero.
        float expressViewMargin = margin > 0 ? margin : configMargin;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                ;
        // The width is the screen less one margin on each side, converted back to dp, and the
        // height keeps the width to height ratio. Example: a 1080 px screen at density 3 with
        // margin 10 gives 1080 - 60 = 1020 px, so 340 dp wide; with 600_150, the height is 150 /
        // 600 * 340 = 85 dp.
        if (expressViewWidth > 0 && expressViewHeight > 0) {
            float imgWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(activity, expressViewMargin * 2));
            float imgHeight = expressViewHeight / expressViewWidth * imgWidth;
            builder.setImageAcceptedSize(DimenUtils.dp2px(activity, imgWidth), DimenUtils.dp2px(activity, imgHeight));
            builder.setExpressViewAcceptedSize(imgWidth, imgHeight);
        }
        AdSlot adSlot = builder.build();
        final Activity activityStatus = activity;
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adType, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Results that arrive after the activity is destroyed are ignored, with no
                // callback to the listener.
                if (ActivityUtils.isDestroyed(activityStatus)) {
                    return;
                }
                if (ads == null || ads.size() == 0) {
                    listener.onAdFailed(adType, -1, "BannerExpressAd size is null");
                    return;
                }
                // The previous banner is destroyed before the field is overwritten, so only one
                // banner is held at a time.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = ads.get(0);
                // A null ad or one without a view is reported as failure code -1, and nothing is
                // rendered.
                if (bannerAd == null || bannerAd.getExpressAdView() == null) {
                    listener.onAdFailed(adType, -1, "BannerExpressAd is null");
                    return;
                }
                listener.onAdLoaded(adType);

                // Choosing a dislike reason records an analytics event named with that reason,
                // then removes the ad from parent and reports it closed.
                bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        AppAgentUtils.onEvent(activity, "ON_DISLIKE_SELECTED " + value, adType);
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adType);
                    }

                    @Override
                    public void onShow() {
                        AdPlusUtils.debugLog(activity, "onShow");
                    }

                    @Override
                    public void onCancel() {
                        AdPlusUtils.debugLog(activity, "onCancel");
                    }
                });
                // A click also removes the banner from parent before it is reported.
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClicked(adType);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdOpened(adType);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        listener.onAdFailed(adType, code, message);
                    }

                    // Rendering replaces everything in parent with the ad view, then adds an ad
                    // label and a close control. The close control empties parent and forwards the
                    // close with the type it receives.
                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        listener.onRenderSuccess(adType, view);
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.addChildView(parent, view);
                        AdPlusUtils.addAdTextView(parent);
                        AdPlusUtils.addAdDelView(parent, new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClosed(String type) {
                                AdPlusUtils.removeAllViews(parent);
                                listener.onAdClosed(type);
                            }
                        });
                    }

                    @Override
                    public void onAdDismiss() {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adType);
                    }
                });
                // Nothing appears until rendering finishes; the view is attached only in
                // onRenderSuccess above.
                bannerAd.render();
            }
        });
    }

    /**
     * Same flow as loadBannerAd, but with the native size config and the native express loader.
     * The ad lives only in a local variable, so destroy() never releases it, and a new load does
     * not destroy the previous one.
     */
    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup parent, int width, int height, int margin, String rgid, final String adType, String appid, String adid, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adType);
        // Expects the same width_height_margin form as the banner setting, read under its own key.
        String[] bannerWHM = ConfigUtils.getConfig(activity, "ad_plus_native_width_height").split("_");
        int configWidth = Integer.parseInt(bannerWHM[0]);
        int configHeight = Integer.parseInt(bannerWHM[1]);
        int configMargin = Integer.parseInt(bannerWHM[2]);
        float expressViewWidth = width >= 0 ? width : configWidth;
        float expressViewHeight = height >= 0 ? height : configHeight;
        float expressViewMargin = margin > 0 ? margin : configMargin;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        if (expressViewWidth > 0 && expressViewHeight > 0) {
            float imgWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(activity, expressViewMargin * 2));
            float imgHeight = expressViewHeight / expressViewWidth * imgWidth;
            builder.setImageAcceptedSize(DimenUtils.dp2px(activity, imgWidth), DimenUtils.dp2px(activity, imgHeight));
            builder.setExpressViewAcceptedSize(imgWidth, imgHeight);
        }
        AdSlot adSlot = builder.build();
        final Activity activityStatus = activity;
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adType, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ActivityUtils.isDestroyed(activityStatus)) {
                    return;
                }
                if (ads == null || ads.size() == 0) {
                    listener.onAdFailed(adType, -1, "NativeExpressAd size is null");
                    return;
                }
                // The first ad of the list is the only one used, matching the single-ad slot.
                TTNativeExpressAd ad = ads.get(0);
                if (ad == null || ad.getExpressAdView() == null) {
                    listener.onAdFailed(adType, -1, "ExpressAdView is null");
                    return;
                }
                listener.onAdLoaded(adType);

                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        AppAgentUtils.onEvent(activity, "ON_DISLIKE_SELECTED " + value, adType);
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adType);
                    }

                    @Override
                    public void onShow() {
                        AdPlusUtils.debugLog(activity, "onShow");
                    }

                    @Override
                    public void onCancel() {
                        AdPlusUtils.debugLog(activity, "onCancel");
                    }
                });
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClicked(adType);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdOpened(adType);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        listener.onAdFailed(adType, code, message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        listener.onRenderSuccess(adType, view);
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.addChildView(parent, view);
                        AdPlusUtils.addAdTextView(parent);
                        AdPlusUtils.addAdDelView(parent, new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClosed(String type) {
                                AdPlusUtils.removeAllViews(parent);
                                listener.onAdClosed(type);
                            }
                        });
                    }

                    @Override
                    public void onAdDismiss() {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adType);
                    }
                });
                // render() starts the rendering that ends in onRenderSuccess or onRenderFail
                // above.
                ad.render();
            }
        });
    }

    /**
     * Loads one full-screen video ad. The ad is stored in interstitialAd on load, but it is shown
     * or marked cached only once the SDK reports the video cached. With preload true, it waits for
     * a later non-preload call, which shows it from the field.
     */
    @Override
    public void loadInterstitialAd(final Activity activity, final boolean preload, String rgid, final String adType, String appid, String adid, final AdPlus.AdPlusListener listener) {
        // The cached path sends onRenderSuccess with a null view, because the ad draws its own
        // screen, then shows it with the custom scene and the name scenes.
        if (isAdCached(activity, "interstitial_ad") && interstitialAd != null && !preload) {
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(final Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_ad");
                            listener.onRenderSuccess(adType, null);
                            interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
            return;
        }
        listener.onAdStarted(adType);
        // Unlike the splash and banner slots, no size hints are set on this slot.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                ;
        AdSlot adSlot = builder.build();
        final Activity activityStatus = activity;
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adType, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // If the activity is gone, the ad is not stored and interstitialAd keeps its
                // earlier value.
                if (ActivityUtils.isDestroyed(activityStatus)) {
                    return;
                }
                listener.onAdLoaded(adType);
                interstitialAd = ad;
                interstitialAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdOpened(adType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClicked(adType);
                    }

                    // Clearing the field on close makes isAdCached false, so the next call loads a
                    // fresh ad.
                    @Override
                    public void onAdClose() {
                        listener.onAdClosed(adType);
                        interstitialAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
            }

            // The no-argument cached callback is only logged; the overload below does the work.
            @Override
            public void onFullScreenVideoCached() {
                AdPlusUtils.debugLog(activity, "onFullScreenVideoCached");
            }

            // This overload tests the field, not its argument, so the ad shown is the one stored
            // by onFullScreenVideoAdLoad. When the field is null, the key is marked instead, but
            // isAdCached still returns false until a field is set.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (interstitialAd != null && !preload) {
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(final Integer integer) throws Throwable {
                                    adCachedMap.remove("interstitial_ad");
                                    listener.onRenderSuccess(adType, null);
                                    interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                                }
                            });
                } else {
                    adCachedMap.put("interstitial_ad", true);
                }
            }
        });
    }

    /**
     * Same flow as loadInterstitialAd, with its own field and the interstitial_full_ad key, so a
     * plain and a full interstitial can be cached side by side.
     */
    @Override
    public void loadInterstitialFullAd(final Activity activity, final boolean preload, String rgid, final String adType, String appid, String adid, final AdPlus.AdPlusListener listener) {
        if (isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !preload) {
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(final Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_full_ad");
                            listener.onRenderSuccess(adType, null);
                            interstitialFullAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
            return;
        }
        listener.onAdStarted(adType);
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                ;
        AdSlot adSlot = builder.build();
        final Activity activityStatus = activity;
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adType, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ActivityUtils.isDestroyed(activityStatus)) {
                    return;
                }
                listener.onAdLoaded(adType);
                interstitialFullAd = ad;
                interstitialFullAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdOpened(adType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClicked(adType);
                    }

                    // Closing clears interstitialFullAd, which ends its cached state.
                    @Override
                    public void onAdClose() {
                        listener.onAdClosed(adType);
                        interstitialFullAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                AdPlusUtils.debugLog(activity, "onFullScreenVideoCached");
            }

            // Shows the stored ad on the main thread when not preloading, and otherwise marks
            // interstitial_full_ad for a later call.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (interstitialFullAd != null && !preload) {
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(final Integer integer) throws Throwable {
                                    adCachedMap.remove("interstitial_full_ad");
                                    listener.onRenderSuccess(adType, null);
                                    interstitialFullAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                                }
                            });
                } else {
                    adCachedMap.put("interstitial_full_ad", true);
                }
            }
        });
    }

    /**
     * Loads one reward video with the same preload scheme as the interstitials. The reward
     * reported to the listener is the caller's rewardType and rewardAmount, not the amount the SDK
     * passes to onRewardVerify.
     */
    @Override
    public void loadRewardAd(final Activity activity, final String rewardType, final float rewardAmount, final boolean preload, String rgid, final String adType, String appid, String adid, final AdPlus.AdPlusListener listener) {
        if (isAdCached(activity, "reward_ad") && rewardAd != null && !preload) {
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(final Integer integer) throws Throwable {
                            adCachedMap.remove("reward_ad");
                            listener.onRenderSuccess(adType, null);
                            rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
            return;
        }
        listener.onAdStarted(adType);
        // The user id is the current time in milliseconds as a string, so each request gets a new
        // one. The media extra is built from the ad type and reward by buildExtra. Only this
        // loader switches the load type to PRELOAD when preloading; the others always use LOAD.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(1)
                .setUserID("" + System.currentTimeMillis())
                .setMediaExtra(AdPlusUtils.buildExtra(activity, adType, rewardType, rewardAmount))
                .setAdLoadType((preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD));
        AdSlot adSlot = builder.build();
        final Activity activityStatus = activity;
        TTAdSdk.getAdManager()
                .createAdNative(activity.getApplicationContext())
                .loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onAdFailed(adType, code, message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        if (ActivityUtils.isDestroyed(activityStatus)) {
                            return;
                        }
                        listener.onAdLoaded(adType);
                        rewardAd = ad;
                        rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                listener.onAdOpened(adType);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                listener.onAdClicked(adType);
                            }

                            // Close clears the field, so a reward ad that has been shown cannot be
                            // reused from cache.
                            @Override
                            public void onAdClose() {
                                listener.onAdClosed(adType);
                                rewardAd = null;
                            }

                            @Override
                            public void onVideoComplete() {
                                AdPlusUtils.debugLog(activity, "onVideoComplete");
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdPlusUtils.debugLog(activity, "onSkippedVideo");
                            }

                            // A verified reward fires onReward. An unverified one is reported as a
                            // close and drops the ad. The SDK's amount, reward name and error
                            // details are not used.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int amount, String rewardName, int errorCode, String errorMsg) {
                                if (rewardVerify) {
                                    listener.onReward(adType, rewardType, rewardAmount);
                                } else {
                                    listener.onAdClosed(adType);
                                    rewardAd = null;
                                }
                            }

                            // Only logged; onRewardVerify alone decides whether a reward is
                            // granted.
                            @Override
                            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                                AdPlusUtils.debugLog(activity, "onRewardArrived");
                            }

                            // Playback errors reach the listener as failure code -1.
                            @Override
                            public void onVideoError() {
                                listener.onAdFailed(adType, -1, "on video error");
                            }
                        });
                    }

                    // The no-argument cached callback does nothing; the overload below handles
                    // caching.
                    @Override
                    public void onRewardVideoCached() {

                    }

                    // Same rule as the interstitials: show the stored ad now on the main thread,
                    // or mark reward_ad for a later non-preload call.
                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        if (rewardAd != null && !preload) {
                            Observable.just(1)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(final Integer integer) throws Throwable {
                                            adCachedMap.remove("reward_ad");
                                            listener.onRenderSuccess(adType, null);
                                            rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                                        }
                                    });
                        } else {
                            adCachedMap.put("reward_ad", true);
                        }
                    }
                });
    }
}
