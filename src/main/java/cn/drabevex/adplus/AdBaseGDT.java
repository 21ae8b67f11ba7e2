/*
 * Adapts the GDT ad SDK to the AdBase contract. init starts the SDK once with privacy consent
 * flags. Each load method builds an SDK ad object, forwards its SDK callbacks to an
 * AdPlus.AdPlusListener, and then either shows the ad or keeps it for later. Splash, interstitial,
 * full-screen interstitial and reward ads share one cache scheme: a loaded ad stays in its field
 * and is marked under a fixed key in the inherited adCachedMap, and a later call with cacheOnly
 * false finds it through isAdCached and shows it instead of fetching. Banner and native ads are
 * drawn straight into the caller's parent ViewGroup and are never cached.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one SDK object per cacheable format, so a new load replaces the field and an
 * earlier unshown ad of the same format is dropped.
 */
public class AdBaseGDT extends AdBase {

    /**
     * Set only after the SDK reports a successful start; a failed start leaves it false, so the
     * next init call runs the whole setup again.
     */
    protected boolean hasInit = false;

    /**
     * Latest splash ad, replaced on every load that misses the fast path. The deferred show step
     * reads this field when it runs, not when it was scheduled.
     */
    private SplashAD splashAd;
    /**
     * Latest banner view; a call to loadBannerAd destroys the previous one before building the
     * next.
     */
    private UnifiedBannerView bannerAd;
    /**
     * Interstitial shown with show(activity); its onADClosed nulls it, after which isAdCached
     * reports false for it.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Full-screen variant, loaded with loadFullScreenAD and shown with showFullScreenAD; otherwise
     * kept by the same rules as interstitialAd.
     */
    private UnifiedInterstitialAD interstitialFullAd;
    /**
     * Reward video; nulled when the ad closes.
     */
    private RewardVideoAD rewardAd;


    @Override
    public String adBaseType() {
        return "GDT";
    }

    @Override
    public boolean isAdCached(Context context, String type) {
        // A format counts as cached only when its map key is present and its field is non-null. A
        // key left behind after the field was nulled by a close callback or destroy therefore does
        // not count. Banner, native and unknown types always give false because no branch matches
        // them, and the context argument is not read.
        if (adCachedMap.containsKey(type)) {
            if(TextUtils.equals(type, "splash_ad") && splashAd != null){
                return true;
            }else if(TextUtils.equals(type, "interstitial_ad") && interstitialAd != null){
                return true;
            }else if(TextUtils.equals(type, "interstitial_full_ad") && interstitialFullAd != null){
                return true;
            }else if(TextUtils.equals(type, "reward_ad") && rewardAd != null){
                return true;
            }

        }
        return false;
    }

    @Override
    public void init(Activity activity, String adType, String appId, AdPlus.AdPlusInitCallback initCallback) {
        // Repeat calls after a successful start skip setup and report completion at once.
        if(hasInit){
            initCallback.onInit();
            return;
        }
        Map<String, Boolean> map = new HashMap<>();
        // All three privacy flags share one value: true only when the stored policy agreement
        // equals 1, false for any other value.
        map.put("mac_address", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1);
        map.put("android_id", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1);
        map.put("device_id", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1);
        GlobalSetting.setAgreeReadPrivacyInfo(map);
        GDTAdSdk.initWithoutStart(activity.getApplicationContext(), appId);
        // initCallback is invoked only from this listener, so the caller learns of completion
        // through it and not from init's return.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                hasInit = true;
                initCallback.onInit();
            }

            @Override
            public void onStartFailed(Exception e) {
                // A failed start still calls onInit so the caller is not left waiting; hasInit
                // stays false, so the next init retries.
                initCallback.onInit();
            }
        });
    }

    /**
     * On a fresh load the listener hears onAdStarted, then onAdLoaded, then onRenderSuccess with a
     * null view. Failures arrive as onAdFailed with the SDK's code and message.
     */
    @Override
    public void loadSplashAd(final Activity activity, final ViewGroup parent, int width, int height, final boolean cacheOnly, String imei, final String adType, String testAdType, String testAdUrl, final AdPlus.AdPlusListener listener) {
        // Fast path: a splash loaded earlier with cacheOnly true is shown now without a new fetch,
        // and onAdStarted and onAdLoaded are not repeated. Example: call 1 with cacheOnly true
        // reaches onADLoaded and stores splash_ad; call 2 with cacheOnly false passes this check
        // and shows that ad. A call with cacheOnly true never takes this path, so it fetches again
        // and replaces splashAd.
        if(isAdCached(activity, "splash_ad") && splashAd != null && !cacheOnly){
            // Hops to the Android main thread before touching the parent view and the SDK object.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The key is removed before showing, so the next call fails isAdCached and
                    // loads afresh; a cached splash is shown at most once this way.
                    adCachedMap.remove("splash_ad");
                    // No view is handed to the listener here; the splash is placed into parent by
                    // showAd below.
                    listener.onRenderSuccess(adType, null);
                    AdPlusUtils.removeAllViews(parent);
                    // With a null parent the listener still hears onRenderSuccess, but nothing is
                    // shown.
                    if (parent != null) {
                        parent.setVisibility(View.VISIBLE);
                        splashAd.showAd(parent);
                    }
                }
            });
            return;
        }
        listener.onAdStarted(adType);
        // fetchAdOnly below only loads; showing happens in onADLoaded or on a later fast-path
        // call.
        splashAd = new SplashAD(activity, testAdUrl, new SplashADListener() {
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adType, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(long l) {
                // If the activity was destroyed in the meantime the result is dropped silently:
                // the listener gets neither onAdLoaded nor onAdFailed, and nothing is cached.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adType);
                // cacheOnly false shows the splash right away; cacheOnly true only marks splash_ad
                // so that a later call can show it.
                if (splashAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("splash_ad");
                            listener.onRenderSuccess(adType, null);
                            AdPlusUtils.removeAllViews(parent);
                            if (parent != null) {
                                parent.setVisibility(View.VISIBLE);
                                splashAd.showAd(parent);
                            }
                        }
                    });
                } else {
                    adCachedMap.put("splash_ad", true);
                }
            }

            @Override
            public void onADExposure() {
                listener.onAdOpened(adType);
            }

            @Override
            public void onADClicked() {
                // A click clears the parent container before the listener is told.
                AdPlusUtils.removeAllViews(parent);
                listener.onAdClicked(adType);
            }

            @Override
            public void onADTick(long l) {
                AdPlusUtils.debugLog(activity, "onADTick");
            }

            @Override
            public void onADDismissed() {
                AdPlusUtils.removeAllViews(parent);
                listener.onAdClosed(adType);
            }

            @Override
            public void onADPresent() {
                AdPlusUtils.debugLog(activity, "onADPresent");
            }
        });
        splashAd.fetchAdOnly();
    }

    @Override
    public void loadBannerAd(final Activity activity, final ViewGroup parent, int width, int height, int autoRefresh, String imei, final String adType, String testAdType, String testAdUrl, final AdPlus.AdPlusListener listener) {
        // Banners have no cache path; each call starts a fresh load.
        listener.onAdStarted(adType);
        if(bannerAd != null){
            bannerAd.destroy();
        }
        bannerAd = new UnifiedBannerView(activity, testAdUrl, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adType, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Same silent drop as the splash path when the activity is gone.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adType);

                // Unlike the cached formats, the banner view itself is passed to the listener.
                listener.onRenderSuccess(adType, bannerAd);

                // Replaces whatever parent held, then appends the banner, an ad label view and a
                // close view. Tapping the close view clears the container and reports onAdClosed
                // with the adType that the close view passes, which shadows the outer one.
                AdPlusUtils.removeAllViews(parent);
                AdPlusUtils.addChildView(parent, bannerAd);
                AdPlusUtils.addAdTextView(parent);
                AdPlusUtils.addAdDelView(parent, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClosed(String adType) {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adType);
                    }
                });
            }

            @Override
            public void onADExposure() {
                listener.onAdOpened(adType);
            }

            @Override
            public void onADClosed() {
                AdPlusUtils.removeAllViews(parent);
                listener.onAdClosed(adType);
            }

            @Override
            public void onADClicked() {
                AdPlusUtils.removeAllViews(parent);
                listener.onAdClicked(adType);
            }

            @Override
            public void onADLeftApplication() {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }
        });
        // A refresh interval of 0 is passed; the autoRefresh argument is not read.
        bannerAd.setRefresh(0);
        bannerAd.loadAD();
    }

    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup parent, int width, int height, int count, String imei, final String adType, String testAdType, String testAdUrl, final AdPlus.AdPlusListener listener) {
        // The NativeExpressAD loader lives only in this local; only its rendered view reaches
        // parent and the listener.
        listener.onAdStarted(adType);
        // Requests full-width views whose height is set automatically.
        NativeExpressAD nativeAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), testAdUrl, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adType, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                // Only the first returned view is rendered. An empty or null list still reports
                // onAdLoaded, but render is never called, so nothing reaches parent.
                if(list != null && list.size() > 0){
                    NativeExpressADView ad = list.get(0);
                    ad.render();
                }
                listener.onAdLoaded(adType);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure is reported with code -1 and the callback name as its message.
                listener.onAdFailed(adType, -1, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // The view reaches parent here, after rendering, and not in onADLoaded.
                listener.onRenderSuccess(adType, nativeExpressADView);

                AdPlusUtils.removeAllViews(parent);
                AdPlusUtils.addChildView(parent, nativeExpressADView);
                AdPlusUtils.addAdTextView(parent);
                AdPlusUtils.addAdDelView(parent, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClosed(String adType) {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adType);
                    }
                });
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                listener.onAdOpened(adType);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                AdPlusUtils.removeAllViews(parent);
                listener.onAdClicked(adType);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                AdPlusUtils.removeAllViews(parent);
                listener.onAdClosed(adType);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }

        });
        // Video creatives auto-play only on Wi-Fi and start muted.
        nativeAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true).build());
        // Requests a single ad, matching the first-item rendering above; the count argument is not
        // read.
        nativeAD.loadAD(1);
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final boolean cacheOnly, String imei, final String adType, String testAdType, String testAdUrl, final AdPlus.AdPlusListener listener) {
        // Same fast path as the splash ad: an interstitial stored by an earlier cacheOnly call is
        // shown without reloading, and the key is cleared first so it is shown at most once.
        if(isAdCached(activity, "interstitial_ad") && interstitialAd != null && !cacheOnly){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    adCachedMap.remove("interstitial_ad");
                    listener.onRenderSuccess(adType, null);
                    interstitialAd.show(activity);
                }
            });
            return;
        }
        listener.onAdStarted(adType);
        // Building a new object replaces any unshown interstitial still held in the field.
        interstitialAd = new UnifiedInterstitialAD(activity, testAdUrl, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adType, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Same silent drop as the splash path when the activity is gone.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adType);
                // cacheOnly false shows the ad on the main thread; cacheOnly true stores the
                // interstitial_ad key for the fast path.
                if (interstitialAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_ad");
                            listener.onRenderSuccess(adType, null);
                            interstitialAd.show(activity);
                        }
                    });
                } else {
                    adCachedMap.put("interstitial_ad", true);
                }
            }

            @Override
            public void onADExposure() {
                listener.onAdOpened(adType);
            }

            @Override
            public void onADClicked() {
                listener.onAdClicked(adType);
            }

            @Override
            public void onADClosed() {
                listener.onAdClosed(adType);
                // Dropping the reference makes isAdCached false, so the fast path is closed until
                // a new load.
                interstitialAd = null;
            }

            @Override
            public void onADLeftApplication() {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }

            @Override
            public void onADOpened() {
                AdPlusUtils.debugLog(activity, "onADOpened");
            }

            @Override
            public void onVideoCached() {
                AdPlusUtils.debugLog(activity, "onVideoCached");
            }

            @Override
            public void onRenderFail() {
                // An SDK render failure reaches the caller as onAdFailed with code -1. An SDK
                // render success is only logged, because the listener's onRenderSuccess is sent
                // from the show step instead.
                listener.onAdFailed(adType, -1, "onRenderFail");
            }

            @Override
            public void onRenderSuccess() {
                AdPlusUtils.debugLog(activity, "onRenderSuccess");
            }
        });
        // Video creatives auto-play only on Wi-Fi and start muted, as in the native ad.
        interstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        interstitialAd.loadAD();
    }

    @Override
    public void loadInterstitialFullAd(final Activity activity, final boolean cacheOnly, String imei, final String adType, String testAdType, String testAdUrl, final AdPlus.AdPlusListener listener) {
        // Mirrors loadInterstitialAd with its own field and the interstitial_full_ad key, so a
        // regular and a full-screen interstitial can be cached at the same time.
        if(isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !cacheOnly){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    adCachedMap.remove("interstitial_full_ad");
                    listener.onRenderSuccess(adType, null);
                    // An ad loaded with loadFullScreenAD is shown with showFullScreenAD, here and
                    // in onADReceive.
                    interstitialFullAd.showFullScreenAD(activity);
                }
            });
            return;
        }
        listener.onAdStarted(adType);
        interstitialFullAd = new UnifiedInterstitialAD(activity, testAdUrl, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adType, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Same silent drop as the splash path when the activity is gone.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adType);
                if (interstitialFullAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_full_ad");
                            listener.onRenderSuccess(adType, null);
                            interstitialFullAd.showFullScreenAD(activity);
                        }
                    });
                } else {
                    adCachedMap.put("interstitial_full_ad", true);
                }
            }

            @Override
            public void onADExposure() {
                listener.onAdOpened(adType);
            }

            @Override
            public void onADClicked() {
                listener.onAdClicked(adType);
            }

            @Override
            public void onADClosed() {
                listener.onAdClosed(adType);
                // Ends the cached state for interstitial_full_ad, as onADClosed does for the
                // regular interstitial.
                interstitialFullAd = null;
            }

            @Override
            public void onADLeftApplication() {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }

            @Override
            public void onADOpened() {
                AdPlusUtils.debugLog(activity, "onADOpened");
            }

            @Override
            public void onVideoCached() {
                AdPlusUtils.debugLog(activity, "onVideoCached");
            }

            @Override
            public void onRenderFail() {
                listener.onAdFailed(adType, -1, "onRenderFail");
            }

            @Override
            public void onRenderSuccess() {
                AdPlusUtils.debugLog(activity, "onRenderSuccess");
            }
        });
        interstitialFullAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        interstitialFullAd.loadFullScreenAD();
    }

    @Override
    public void loadRewardAd(final Activity activity, final String rewardType, final float rewardAmount, final boolean cacheOnly, String imei, final String adType, String testAdType, String testAdUrl, final AdPlus.AdPlusListener listener) {
        // Fast path for a reward video stored by an earlier cacheOnly call; the key is cleared
        // before showAD.
        if(isAdCached(activity, "reward_ad") && rewardAd != null && !cacheOnly){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    adCachedMap.remove("reward_ad");
                    listener.onRenderSuccess(adType, null);
                    rewardAd.showAD();
                }
            });
            return;
        }
        listener.onAdStarted(adType);
        rewardAd = new RewardVideoAD(activity, testAdUrl, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // onADLoad only reports the load. Showing or caching waits for onVideoCached, so
                // the decision is made after the SDK reports the video cached.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adType);
            }

            @Override
            public void onVideoCached() {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                // cacheOnly false plays the video on the main thread; cacheOnly true stores the
                // reward_ad key.
                if (rewardAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("reward_ad");
                            listener.onRenderSuccess(adType, null);
                            rewardAd.showAD();
                        }
                    });
                } else {
                    adCachedMap.put("reward_ad", true);
                }
            }

            @Override
            public void onADShow() {
                AdPlusUtils.debugLog(activity, "onADShow");
            }

            @Override
            public void onADExpose() {
                listener.onAdOpened(adType);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The SDK's reward map is ignored; the listener receives the reward type and
                // amount that were given to loadRewardAd.
                listener.onReward(adType, rewardType, rewardAmount);
            }

            @Override
            public void onADClick() {
                listener.onAdClicked(adType);
            }

            @Override
            public void onVideoComplete() {
                AdPlusUtils.debugLog(activity, "onVideoComplete");
            }

            @Override
            public void onADClose() {
                listener.onAdClosed(adType);
                // Nulling the field ends the cached state for reward_ad even if its key is still
                // in the map.
                rewardAd = null;
            }

            @Override
            public void onError(AdError adError) {
                // Load and playback errors both arrive here and reach the caller as onAdFailed
                // with the SDK's code and message.
                listener.onAdFailed(adType, adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        //服务端验证参数
        rewardAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setCustomData(AdPlusUtils.buildExtra(activity, adType, rewardType, rewardAmount))
                .setUserId(System.currentTimeMillis() +"")
                .build());
        // Verification options are set before loadAD. The custom data comes from
        // AdPlusUtils.buildExtra with the ad type, reward type and amount. The user id is the
        // current time in milliseconds as a decimal string, taken at this call, so it changes from
        // load to load instead of naming a user.
        rewardAd.loadAD();
    }

    /**
     * Lifecycle hooks are empty here, so nothing is paused or resumed.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Releases the banner and interstitials through the SDK and drops the references. hasInit and adCachedMap
        // are left as they are, so isAdCached still reports false for every format afterwards.
        if(splashAd != null){
            splashAd = null;
        }
        if(bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(interstitialFullAd != null){
            interstitialFullAd.destroy();
            interstitialFullAd = null;
        }
        if(rewardAd != null){
            rewardAd = null;
        }
    }

}
