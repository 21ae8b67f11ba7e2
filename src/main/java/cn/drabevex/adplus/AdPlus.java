/*
 * Wraps several ad-network adapters behind one object that chooses a network, checks whether an ad
 * may be shown, and loads splash, banner, native, interstitial, full-screen interstitial and
 * reward ads. Each ad kind has a chain of overloads. They fill in defaults, pick a network type
 * through AdPlusUtils or reuse a cached one, and look up the app and unit ids. The last overload
 * runs an ordered list of gates, then calls the adapter's init and, from its callback, the
 * adapter's load. The current adapter sits in adBase and the caller's listener in adPlusListener,
 * and every ad kind shares both fields. When retry is on, a failed type is added to
 * excludeAdBaseTypeList and the short overload is called again, so a different type can be chosen.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one adapter at a time in adBase. Nothing in this class removes an entry from the
 * excluded list. A type that fails therefore stays excluded for every later load on the same
 * instance, including loads of other ad kinds.
 */
public class AdPlus {
    /**
     * Passed to AdBase.init. The load methods here call the adapter's load only from onInit, so an
     * adapter that never calls back never loads and no listener event follows.
     */
    public interface AdPlusInitCallback {
        void onInit();
    }

    /**
     * Every method has an empty default, so a caller overrides only the events it needs. The first
     * argument is the network type that raised the event. After a retry it can differ from the
     * type of the first attempt.
     */
    public interface AdPlusListener {
        default void onAdFailed(String adBaseType, int code, String message) {
        }

        default void onAdStarted(String adBaseType) {
        }

        default void onAdLoaded(String adBaseType) {
        }

        default void onAdOpened(String adBaseType) {
        }

        default void onAdClicked(String adBaseType) {
        }

        default void onAdClosed(String adBaseType) {
        }

        /**
         * For reward loads, type and amount are whatever the adapter reports here, not the values
         * the caller passed into loadRewardAd.
         */
        default void onReward(String adBaseType, String type, float amount) {
        }

        default void onRenderSuccess(String adBaseType, View view) {
        }
    }

    /**
     * These type names are returned by adBaseType() and matched case-insensitively by newAdBase.
     * The exclude list compares them exactly, case included.
     */
    public static final String AD_BASE_TYPE_CSJ = "CSJ";
    public static final String AD_BASE_TYPE_GDT = "GDT";
    public static final String AD_BASE_TYPE_HUAWEI = "HUAWEI";
    public static final String AD_BASE_TYPE_ADMOB = "ADMOB";
    public static final String AD_BASE_TYPE_PANGLE = "PANGLE";

    /**
     * The adapter for the latest load. Each full load method sets it through newAdBase. It is
     * reset to null after a failure, click, close or reward, so isAdCached and the lifecycle calls
     * reach only an adapter that has not finished.
     */
    protected AdBase adBase;
    /**
     * Replaced at the start of every full load method. The wrapping listeners read this field when
     * an event arrives, not when the load began. Events from an earlier load therefore go to
     * whichever listener was set most recently.
     */
    protected AdPlusListener adPlusListener;
    /**
     * Network types the picker is told to skip and that inExcludeList rejects. It starts empty,
     * and in this class it only grows.
     */
    protected List<String> excludeAdBaseTypeList = new ArrayList<>();
    /**
     * When true, the excluded-type, no-adapter and empty-unit-id branches, and any adapter
     * failure, exclude the failed type and start a new pick.
     */
    protected boolean retry = true;
    /**
     * When true, splash, banner, native and plain interstitial loads fail at once for a user that
     * UserBaseUtils.isVip reports. Reward and full-screen interstitial loads behave differently:
     * reward loads never read this flag.
     */
    protected boolean vipJump = true;
    /**
     * When true, a closed banner or native ad leads to showVipGetLayout on the same parent view.
     */
    protected boolean vipGet = false;

    /**
     * Forwards the host's lifecycle to the current adapter. With no adapter held it does nothing.
     */
    public void resume() {
        if (adBase != null) {
            adBase.resume();
        }
    }

    /**
     * Does nothing when adBase was cleared by an earlier close, click, reward or failure.
     */
    public void pause() {
        if (adBase != null) {
            adBase.pause();
        }
    }

    /**
     * Forwards to the adapter but does not clear adBase. A later load of the same type gets this
     * same instance back from newAdBase.
     */
    public void destroy() {
        if (adBase != null) {
            adBase.destroy();
        }
    }

    /**
     * Builder-style setter that returns this so calls can be chained. It affects only loads
     * started after the call.
     */
    public AdPlus retry(boolean retry) {
        this.retry = retry;
        return this;
    }

    /**
     * Turning this off lets VIP users reach the remaining gates of the load methods that check it.
     */
    public AdPlus vipJump(boolean vipJump) {
        this.vipJump = vipJump;
        return this;
    }

    /**
     * Read when a banner or native close event arrives, not when the load starts.
     */
    public AdPlus vipGet(boolean vipGet) {
        this.vipGet = vipGet;
        return this;
    }

    /**
     * Returns the held adapter, or null between loads or after it was cleared.
     */
    public AdBase adBase() {
        return adBase;
    }

    /**
     * Adds each given type once. Types already listed are skipped, and a null or empty argument
     * array changes nothing. For example, list [GDT] plus ("GDT", "CSJ") gives [GDT, CSJ]. It
     * returns this, so the retry branches can chain the next load onto the exclusion.
     */
    public AdPlus excludeAdBaseType(String... adBaseType) {
        if (adBaseType != null && adBaseType.length > 0) {
            for (String adType : adBaseType) {
                // The null check on the list lets a subclass that clears the field skip exclusion
                // without failing. A null element passes contains and is added like any other
                // value.
                if (excludeAdBaseTypeList != null && !excludeAdBaseTypeList.contains(adType)) {
                    excludeAdBaseTypeList.add(adType);
                }
            }
        }
        return this;
    }

    /**
     * Returns the live field, not a copy. Changes the caller makes here change what later picks
     * may choose.
     */
    public List<String> excludeAdBaseTypeList() {
        return excludeAdBaseTypeList;
    }

    /**
     * Maps a type string to an adapter, but only when AdPlusUtils.adBaseExist accepts the type.
     * Matching ignores case, so "gdt" takes the GDT branch. An unknown type such as "XYZ", or one
     * adBaseExist rejects, returns null.
     */
    public AdBase newAdBase(Activity activity, String adBaseType) {
        if (AD_BASE_TYPE_CSJ.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            // If the held adapter already has the wanted class it is returned unchanged, so
            // repeated loads from one network share an instance and any ad it cached. Otherwise a
            // fresh adapter is built and the old one is simply replaced.
            return adBase instanceof AdBaseCSJ ? adBase : new AdBaseCSJ();
        } else if (AD_BASE_TYPE_GDT.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseGDT ? adBase : new AdBaseGDT();
        } else if (AD_BASE_TYPE_HUAWEI.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseHUAWEI ? adBase : new AdBaseHUAWEI();
        } else if (AD_BASE_TYPE_ADMOB.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseADMOB ? adBase : new AdBaseADMOB();
        } else if (AD_BASE_TYPE_PANGLE.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBasePANGLE ? adBase : new AdBasePANGLE();
        }
        return null;
    }

    /**
     * Derives the name from the class of the held adapter rather than asking the adapter.
     */
    public String adBaseType() {
        if (adBase != null && adBase instanceof AdBaseCSJ) {
            return AD_BASE_TYPE_CSJ;
        } else if (adBase != null && adBase instanceof AdBaseGDT) {
            return AD_BASE_TYPE_GDT;
        } else if (adBase != null && adBase instanceof AdBaseHUAWEI) {
            return AD_BASE_TYPE_HUAWEI;
        } else if (adBase != null && adBase instanceof AdBaseADMOB) {
            return AD_BASE_TYPE_ADMOB;
        } else if (adBase != null && adBase instanceof AdBasePANGLE) {
            return AD_BASE_TYPE_PANGLE;
        }
        // Returned when no adapter is held or its class is none of the five shown.
        return "";
    }

    /**
     * False for a null or empty type. Otherwise it is an exact list lookup, so a type excluded as
     * "GDT" does not block "gdt", even though newAdBase accepts both spellings.
     */
    public boolean inExcludeList(String adBaseType) {
        return !TextUtils.isEmpty(adBaseType) && excludeAdBaseTypeList != null && excludeAdBaseTypeList.contains(adBaseType);
    }

    /**
     * False when no adapter is held. Otherwise the adapter decides for the given slot key, such as
     * "splash_ad" or "reward_ad".
     */
    public boolean isAdCached(Context context, String adType) {
        return adBase != null && adBase.isAdCached(context, adType);
    }

    /**
     * Defaults: width and height -1, no preload and an empty template. The next overload then
     * chooses the network.
     */
    public void loadSplashAd(Activity activity, ViewGroup parentView, AdPlusListener adPlusListener) {
        loadSplashAd(activity, parentView, -1, -1, false, "", adPlusListener);
    }

    public void loadSplashAd(Activity activity, ViewGroup parentView, int width, int height, boolean preload, String template, AdPlusListener adPlusListener) {
        // Keeps the held adapter's own type when it reports a cached splash ad, so a preloaded ad
        // is shown by the network that fetched it. Otherwise randAdBaseType picks a type while
        // avoiding the exclude list. Each retry branch leaves adBase null before it comes back
        // here, so retries always take the random pick.
        loadSplashAd(activity, parentView, width, height, preload, template, adBase != null && adBase.isAdCached(activity, "splash_ad") ? adBase.adBaseType() : AdPlusUtils.randAdBaseType(activity, "splash_ad", excludeAdBaseTypeList), adPlusListener);
    }

    public void loadSplashAd(Activity activity, ViewGroup parentView, int width, int height, boolean preload, String template, String adBaseType, AdPlusListener adPlusListener) {
        // The app id comes from the type alone. The unit id comes from template, type and the
        // "splash_id" key. Either may be empty, but only an empty unit id is rejected later.
        loadSplashAd(activity, parentView, width, height, preload, template, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, template, adBaseType, "splash_id"), adPlusListener);
    }

    /**
     * Gates run in a fixed order. The first one that trips calls onAdFailed with code -1 and
     * stops. The order is: VIP, destroyed activity, policy value not 1, isShowAD false, empty
     * type, excluded type, no adapter, empty unit id. Only the last three retry. Example: if the
     * unit id for "CSJ" is empty, CSJ is excluded and picking runs again; if the picker then
     * returns an empty type, the chain ends at the empty-type gate.
     */
    public void loadSplashAd(Activity activity, ViewGroup parentView, int width, int height, boolean preload, String template, String adBaseType, String appId, String unitId, AdPlusListener adPlusListener) {
        // A null listener is replaced by AdPlusUtils.newAdPlusListener(), so the field is never
        // null when events are forwarded.
        this.adPlusListener = adPlusListener != null ? adPlusListener : AdPlusUtils.newAdPlusListener();
        // The VIP check comes before the activity and policy checks, so a VIP user gets this
        // failure even when the activity is already destroyed.
        if (this.vipJump && UserBaseUtils.isVip(activity)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd user is svip " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "user is svip");
        } else if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd activity is destroyed " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "activity is destroyed");
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadSplashAd policy is not allow " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "policy is not allow");
        } else if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd show ad is 0 " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "show ad is 0");
        } else if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd adBaseType is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "adBaseType is null");
        } else if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd is in exclude list " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "is exclude list");
            // Cleared so the short overload cannot reuse this adapter's cached ad when it picks
            // again.
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadSplashAd(activity, parentView, width, height, preload, template, this.adPlusListener);
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadSplashAd adBase is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadSplashAd adBase is null " + adBaseType);
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadSplashAd(activity, parentView, width, height, preload, template, this.adPlusListener);
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd unitId is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadSplashAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadSplashAd(activity, parentView, width, height, preload, template, this.adPlusListener);
            }
        } else {
            // The load waits for init's callback. The app id is passed unchecked and may be empty.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // Every event from the adapter is logged, counted through
                    // AppAgentUtils.onEvent, and then forwarded to the listener currently held in
                    // the field. Each callback uses the type the adapter reports, not the outer
                    // adBaseType.
                    adBase.loadSplashAd(activity, parentView, width, height, preload, template, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType1, int code, String message) {
                            // The event value joins type and code, so type "GDT" with code 3
                            // records "GDT_3". Other events record only the type.
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType1 + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onAdFailed " + adBaseType1 + " " + code + " " + message);
                            AdPlus.this.adPlusListener.onAdFailed(adBaseType1, code, message);
                            // Cleared before the retry, so the new pick cannot fall back on this
                            // adapter's cache.
                            AdPlus.this.adBase = null;
                            if (retry) {
                                AdPlusUtils.debugLog(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adBaseType1);
                                // Excludes the type the adapter reported. Each failure adds at
                                // most one entry to the list before the next pick.
                                excludeAdBaseType(adBaseType1).loadSplashAd(activity, parentView, width, height, preload, template, AdPlus.this.adPlusListener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onAdStarted " + adBaseType1);
                            // Started, loaded, opened and render events leave adBase in place, so
                            // isAdCached and the lifecycle calls still reach the adapter while the
                            // ad is showing.
                            AdPlus.this.adPlusListener.onAdStarted(adBaseType1);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onAdLoaded " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdLoaded(adBaseType1);
                        }

                        @Override
                        public void onAdOpened(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onAdOpened " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdOpened(adBaseType1);
                        }

                        @Override
                        public void onAdClicked(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onAdClicked " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClicked(adBaseType1);
                            // A click ends this object's hold on the adapter, as close and reward
                            // do. The adapter itself is not destroyed here.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onAdClosed " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClosed(adBaseType1);
                            // After a close the field is null, so the next short-overload splash
                            // load cannot reuse a cached ad and always picks at random.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType1, String type, float amount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onReward " + adBaseType1);
                            AdPlus.this.adPlusListener.onReward(adBaseType1, type, amount);
                            // A reward event on a splash load is forwarded like any other and also
                            // releases the adapter.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType1, View view) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadSplashAd onRenderSuccess " + adBaseType1);
                            // The rendered view is only handed to the caller. This wrapper does
                            // not add it to parentView.
                            AdPlus.this.adPlusListener.onRenderSuccess(adBaseType1, view);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults: width, height and padding -1 and an empty template.
     */
    public void loadBannerAd(Activity activity, ViewGroup parentView, AdPlusListener adPlusListener) {
        loadBannerAd(activity, parentView, -1, -1, -1, "", adPlusListener);
    }

    public void loadBannerAd(Activity activity, ViewGroup parentView, int width, int height, int padding, String template, AdPlusListener adPlusListener) {
        // Unlike splash, banner never reuses the held adapter's type. Every call asks
        // randAdBaseType with the current exclude list.
        loadBannerAd(activity, parentView, width, height, padding, template, AdPlusUtils.randAdBaseType(activity, "banner_ad", excludeAdBaseTypeList), adPlusListener);
    }

    public void loadBannerAd(Activity activity, ViewGroup parentView, int width, int height, int padding, String template, String adBaseType, AdPlusListener adPlusListener) {
        // The unit id is looked up under the "banner_id" key for the chosen type and template.
        loadBannerAd(activity, parentView, width, height, padding, template, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, template, adBaseType, "banner_id"), adPlusListener);
    }

    /**
     * Same gate chain as splash, but a null parent view is checked first.
     */
    public void loadBannerAd(Activity activity, ViewGroup parentView, int width, int height, int padding, String template, String adBaseType, String appId, String unitId, AdPlusListener adPlusListener) {
        this.adPlusListener = adPlusListener != null ? adPlusListener : AdPlusUtils.newAdPlusListener();
        // A banner needs a container, so a null parent fails before any other gate and is never
        // retried.
        if (parentView == null) {
            AdPlusUtils.debugLog(activity, "loadBannerAd parent view is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "parent view is null");
        } else if (this.vipJump && UserBaseUtils.isVip(activity)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd user is vip " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "user is vip");
        } else if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd activity is destroyed " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "activity is destroyed");
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadBannerAd policy is not allow " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "policy is not allow");
        } else if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd show ad is 0 " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "show ad is 0");
        } else if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd adBaseType is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "adBaseType is null");
        } else if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd is in exclude list " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "is exclude list");
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadBannerAd(activity, parentView, width, height, padding, template, this.adPlusListener);
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadBannerAd adBase is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadBannerAd adBase is null " + adBaseType);
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadBannerAd(activity, parentView, width, height, padding, template, this.adPlusListener);
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd unitId is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadBannerAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadBannerAd(activity, parentView, width, height, padding, template, this.adPlusListener);
            }
        } else {
            // Parent view, size and padding are captured as they were at call time and passed
            // unchanged to the adapter after init.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // Events from the banner adapter are wrapped the same way as for splash,
                    // except that close may also show the VIP layout.
                    adBase.loadBannerAd(activity, parentView, width, height, padding, template, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType1, int code, String message) {
                            // Failure codes from the adapter are passed through as they are; only
                            // the gates above use -1.
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType1 + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onAdFailed " + adBaseType1 + " " + code + " " + message);
                            AdPlus.this.adPlusListener.onAdFailed(adBaseType1, code, message);
                            // Released before retrying, so a failed banner adapter is not kept by
                            // this object.
                            AdPlus.this.adBase = null;
                            if (retry) {
                                AdPlusUtils.debugLog(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adBaseType1);
                                // The retry keeps the same parent view, size, padding and template
                                // and changes only the type.
                                excludeAdBaseType(adBaseType1).loadBannerAd(activity, parentView, width, height, padding, template, AdPlus.this.adPlusListener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onAdStarted " + adBaseType1);
                            // Start, load, open and render events do not release the adapter.
                            AdPlus.this.adPlusListener.onAdStarted(adBaseType1);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onAdLoaded " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdLoaded(adBaseType1);
                        }

                        @Override
                        public void onAdOpened(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onAdOpened " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdOpened(adBaseType1);
                        }

                        @Override
                        public void onAdClicked(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onAdClicked " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClicked(adBaseType1);
                            // A click releases the adapter but leaves parentView alone.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onAdClosed " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClosed(adBaseType1);
                            AdPlus.this.adBase = null;
                            // With vipGet on, the closed banner's parent view is passed to
                            // showVipGetLayout. This happens after the caller's onAdClosed has
                            // run, and only for close events.
                            if (vipGet) {
                                AdPlusUtils.showVipGetLayout(activity, parentView);
                            }
                        }

                        @Override
                        public void onReward(String adBaseType1, String type, float amount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onReward " + adBaseType1);
                            AdPlus.this.adPlusListener.onReward(adBaseType1, type, amount);
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType1, View view) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadBannerAd onRenderSuccess " + adBaseType1);
                            // The view is handed to the caller as it is; placing it is left to the
                            // caller or the adapter.
                            AdPlus.this.adPlusListener.onRenderSuccess(adBaseType1, view);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults: width, height and padding -1 and an empty template, the same as banner.
     */
    public void loadNativeAd(Activity activity, ViewGroup parentView, AdPlusListener adPlusListener) {
        loadNativeAd(activity, parentView, -1, -1, -1, "", adPlusListener);
    }

    public void loadNativeAd(Activity activity, ViewGroup parentView, int width, int height, int padding, String template, AdPlusListener adPlusListener) {
        // Like banner, native loads always pick at random and never reuse a cached adapter type.
        loadNativeAd(activity, parentView, width, height, padding, template, AdPlusUtils.randAdBaseType(activity, "native_ad", excludeAdBaseTypeList), adPlusListener);
    }

    public void loadNativeAd(Activity activity, ViewGroup parentView, int width, int height, int padding, String template, String adBaseType, AdPlusListener adPlusListener) {
        // The unit id is looked up under the "native_id" key.
        loadNativeAd(activity, parentView, width, height, padding, template, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, template, adBaseType, "native_id"), adPlusListener);
    }

    /**
     * Same chain as splash, with no parent-view check. A null parentView is passed on to the
     * adapter unchecked.
     */
    public void loadNativeAd(Activity activity, ViewGroup parentView, int width, int height, int padding, String template, String adBaseType, String appId, String unitId, AdPlusListener adPlusListener) {
        this.adPlusListener = adPlusListener != null ? adPlusListener : AdPlusUtils.newAdPlusListener();
        // Skipped entirely when vipJump is false.
        if (this.vipJump && UserBaseUtils.isVip(activity)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd user is vip " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "user is vip");
        } else if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd activity is destroyed " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "activity is destroyed");
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadNativeAd policy is not allow " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "policy is not allow");
        } else if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd show ad is 0 " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "show ad is 0");
        } else if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd adBaseType is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "adBaseType is null");
        } else if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd is in exclude list " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "is exclude list");
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadNativeAd(activity, parentView, width, height, padding, template, this.adPlusListener);
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadNativeAd adBase is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadNativeAd adBase is null " + adBaseType);
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadNativeAd(activity, parentView, width, height, padding, template, this.adPlusListener);
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd unitId is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadNativeAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadNativeAd(activity, parentView, width, height, padding, template, this.adPlusListener);
            }
        } else {
            // Loading starts only inside init's callback, so nothing is requested from the network
            // before init completes.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // Native events are wrapped the same way as banner events, including the VIP
                    // layout on close.
                    adBase.loadNativeAd(activity, parentView, width, height, padding, template, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType1, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType1 + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onAdFailed " + adBaseType1 + " " + code + " " + message);
                            AdPlus.this.adPlusListener.onAdFailed(adBaseType1, code, message);
                            // Releasing before the retry makes the next short-overload call rely
                            // only on the random pick.
                            AdPlus.this.adBase = null;
                            if (retry) {
                                AdPlusUtils.debugLog(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adBaseType1);
                                // The reported type is added to the exclude list and the native
                                // load starts again with the original layout values.
                                excludeAdBaseType(adBaseType1).loadNativeAd(activity, parentView, width, height, padding, template, AdPlus.this.adPlusListener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onAdStarted " + adBaseType1);
                            // Start events are forwarded without changing any state.
                            AdPlus.this.adPlusListener.onAdStarted(adBaseType1);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onAdLoaded " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdLoaded(adBaseType1);
                        }

                        @Override
                        public void onAdOpened(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onAdOpened " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdOpened(adBaseType1);
                        }

                        @Override
                        public void onAdClicked(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onAdClicked " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClicked(adBaseType1);
                            // Click, close and reward all set the field to null, so a later
                            // isAdCached on this object returns false.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onAdClosed " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClosed(adBaseType1);
                            AdPlus.this.adBase = null;
                            // Only banner and native have this close-time VIP layout; the other ad
                            // kinds ignore vipGet.
                            if (vipGet) {
                                AdPlusUtils.showVipGetLayout(activity, parentView);
                            }
                        }

                        @Override
                        public void onReward(String adBaseType1, String type, float amount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onReward " + adBaseType1);
                            // The reward type and amount come from the adapter and are forwarded
                            // unchanged.
                            AdPlus.this.adPlusListener.onReward(adBaseType1, type, amount);
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType1, View view) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadNativeAd onRenderSuccess " + adBaseType1);
                            // Render success does not release the adapter, so the lifecycle calls
                            // keep working while the ad is on screen.
                            AdPlus.this.adPlusListener.onRenderSuccess(adBaseType1, view);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults: no preload and an empty template.
     */
    public void loadInterstitialAd(Activity activity, AdPlusListener adPlusListener) {
        loadInterstitialAd(activity, false, "", adPlusListener);
    }

    public void loadInterstitialAd(Activity activity, boolean preload, String template, AdPlusListener adPlusListener) {
        // Like splash, this keeps the held adapter's type when it reports a cached
        // "interstitial_ad". Otherwise it picks at random while skipping excluded types.
        loadInterstitialAd(activity, preload, template, adBase != null && adBase.isAdCached(activity, "interstitial_ad") ? adBase.adBaseType() : AdPlusUtils.randAdBaseType(activity, "interstitial_ad", excludeAdBaseTypeList), adPlusListener);
    }

    public void loadInterstitialAd(Activity activity, boolean preload, String template, String adBaseType, AdPlusListener adPlusListener) {
        // The unit id is looked up under the "interstitial_id" key.
        loadInterstitialAd(activity, preload, template, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, template, adBaseType, "interstitial_id"), adPlusListener);
    }

    /**
     * Adds a time-based throttle before the usual gate chain. The other gates are the same as
     * splash.
     */
    public void loadInterstitialAd(Activity activity, boolean preload, String template, String adBaseType, String appId, String unitId, AdPlusListener adPlusListener) {
        this.adPlusListener = adPlusListener != null ? adPlusListener : AdPlusUtils.newAdPlusListener();
        // Last accepted load time in milliseconds. It reads 0 when nothing has been stored, so the
        // first load is never throttled.
        long lastShowTime = PreferencesUtils.get(activity, "interstitial_ad_last_show_time", 0);
        // Minimum gap between loads, 10000 ms unless a value has been stored under this key.
        long intervalTime = PreferencesUtils.get(activity, "interstitial_ad_interval_time", 10000);
        // Refused while last + interval is still after now. Example: last 1,000, interval 10,000,
        // now 5,000 gives 11,000 > 5,000, so the load is refused without retry. At now 12,000 the
        // load proceeds and 12,000 is stored.
        if (lastShowTime + intervalTime > System.currentTimeMillis()) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd interval time is to short " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "interval time is to short");
            return;
        }
        // The time is stored before the VIP and later gates run, so a load refused by them still
        // starts a new interval. Retries from this chain come back through this check as well.
        PreferencesUtils.set(activity, "interstitial_ad_last_show_time", System.currentTimeMillis());
        // The VIP check comes after the interval write, unlike the other ad kinds where it is the
        // first gate.
        if (this.vipJump && UserBaseUtils.isVip(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd user is vip " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "user is vip");
        } else if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd activity is destroyed " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "activity is destroyed");
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd policy is not allow " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "policy is not allow");
        } else if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd show ad is 0 " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "show ad is 0");
        } else if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd adBaseType is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "adBaseType is null");
        } else if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd is in exclude list " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "is exclude list");
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, preload, template, this.adPlusListener);
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd adBase is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadInterstitialAd adBase is null " + adBaseType);
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, preload, template, this.adPlusListener);
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd unitId is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadInterstitialAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, preload, template, this.adPlusListener);
            }
        } else {
            // The preload flag and template are carried unchanged into the adapter's load after
            // init.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // Interstitial events are wrapped like splash events: logged, counted and
                    // forwarded, with no extra layout work.
                    adBase.loadInterstitialAd(activity, preload, template, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType1, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType1 + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onAdFailed " + adBaseType1 + " " + code + " " + message);
                            AdPlus.this.adPlusListener.onAdFailed(adBaseType1, code, message);
                            // Released so the retry picks at random instead of reusing this
                            // adapter's cache.
                            AdPlus.this.adBase = null;
                            if (retry) {
                                AdPlusUtils.debugLog(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adBaseType1);
                                // The retry goes through the four-argument overload and therefore
                                // back through the interval check above.
                                excludeAdBaseType(adBaseType1).loadInterstitialAd(activity, preload, template, AdPlus.this.adPlusListener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onAdStarted " + adBaseType1);
                            // Start events keep the adapter held.
                            AdPlus.this.adPlusListener.onAdStarted(adBaseType1);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onAdLoaded " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdLoaded(adBaseType1);
                        }

                        @Override
                        public void onAdOpened(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onAdOpened " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdOpened(adBaseType1);
                        }

                        @Override
                        public void onAdClicked(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onAdClicked " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClicked(adBaseType1);
                            // Clicks release the adapter, so the next cached-ad check on this
                            // object is false.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onAdClosed " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClosed(adBaseType1);
                            // A closed interstitial releases the adapter; the next load cannot
                            // reuse it through the cached-type shortcut.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType1, String type, float amount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onReward " + adBaseType1);
                            AdPlus.this.adPlusListener.onReward(adBaseType1, type, amount);
                            // Reward events on an interstitial load are forwarded and release the
                            // adapter.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType1, View view) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd onRenderSuccess " + adBaseType1);
                            // The rendered view is forwarded as it is.
                            AdPlus.this.adPlusListener.onRenderSuccess(adBaseType1, view);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults: no preload and an empty template.
     */
    public void loadInterstitialFullAd(Activity activity, AdPlusListener adPlusListener) {
        loadInterstitialFullAd(activity, false, "", adPlusListener);
    }

    public void loadInterstitialFullAd(Activity activity, boolean preload, String template, AdPlusListener adPlusListener) {
        // Reuses the held adapter's type when it reports a cached "interstitial_full_ad".
        // Otherwise it picks at random while avoiding excluded types.
        loadInterstitialFullAd(activity, preload, template, adBase != null && adBase.isAdCached(activity, "interstitial_full_ad") ? adBase.adBaseType() : AdPlusUtils.randAdBaseType(activity, "interstitial_full_ad", excludeAdBaseTypeList), adPlusListener);
    }

    public void loadInterstitialFullAd(Activity activity, boolean preload, String template, String adBaseType, AdPlusListener adPlusListener) {
        // The unit id is looked up under the "interstitial_full_id" key.
        loadInterstitialFullAd(activity, preload, template, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, template, adBaseType, "interstitial_full_id"), adPlusListener);
    }

    /**
     * Same chain as loadInterstitialAd but with no interval check and no stored show time, so
     * full-screen loads are never throttled here.
     */
    public void loadInterstitialFullAd(Activity activity, boolean preload, String template, String adBaseType, String appId, String unitId, AdPlusListener adPlusListener) {
        this.adPlusListener = adPlusListener != null ? adPlusListener : AdPlusUtils.newAdPlusListener();
        // The VIP gate is first again here, as in splash, banner and native.
        if (this.vipJump && UserBaseUtils.isVip(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd user is vip " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "user is vip");
        } else if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd activity is destroyed " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "activity is destroyed");
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd policy is not allow " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "policy is not allow");
        } else if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd show ad is 0 " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "show ad is 0");
        } else if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd adBaseType is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "adBaseType is null");
        } else if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd is in exclude list " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "is exclude list");
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, preload, template, this.adPlusListener);
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd adBase is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadInterstitialFullAd adBase is null " + adBaseType);
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, preload, template, this.adPlusListener);
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd unitId is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadInterstitialFullAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, preload, template, this.adPlusListener);
            }
        } else {
            // Init must finish before the full-screen ad is requested.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // Events are wrapped the same way as for the plain interstitial.
                    adBase.loadInterstitialFullAd(activity, preload, template, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType1, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType1 + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onAdFailed " + adBaseType1 + " " + code + " " + message);
                            AdPlus.this.adPlusListener.onAdFailed(adBaseType1, code, message);
                            // Released before the retry so the cached-type shortcut is skipped.
                            AdPlus.this.adBase = null;
                            if (retry) {
                                AdPlusUtils.debugLog(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType1);
                                // Excludes the reported type and starts over with the same preload
                                // and template.
                                excludeAdBaseType(adBaseType1).loadInterstitialFullAd(activity, preload, template, AdPlus.this.adPlusListener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onAdStarted " + adBaseType1);
                            // Started events are only logged, counted and forwarded.
                            AdPlus.this.adPlusListener.onAdStarted(adBaseType1);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onAdLoaded " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdLoaded(adBaseType1);
                        }

                        @Override
                        public void onAdOpened(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onAdOpened " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdOpened(adBaseType1);
                        }

                        @Override
                        public void onAdClicked(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onAdClicked " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClicked(adBaseType1);
                            // A click ends this object's hold on the adapter.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType1) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onAdClosed " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClosed(adBaseType1);
                            // Closing releases the adapter; a later full-screen load picks its
                            // network again.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType1, String type, float amount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onReward " + adBaseType1);
                            AdPlus.this.adPlusListener.onReward(adBaseType1, type, amount);
                            // Reward events release the adapter as well.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType1, View view) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd onRenderSuccess " + adBaseType1);
                            // The view is forwarded without being placed anywhere by this class.
                            AdPlus.this.adPlusListener.onRenderSuccess(adBaseType1, view);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults: reward type "no_ad", amount 100, no preload and an empty template. The type and
     * amount go to the adapter's loadRewardAd.
     */
    public void loadRewardAd(Activity activity, AdPlusListener adPlusListener) {
        loadRewardAd(activity, "no_ad", 100, false, "", adPlusListener);
    }

    public void loadRewardAd(Activity activity, String type, float amount, boolean preload, String template, AdPlusListener adPlusListener) {
        // Keeps the held adapter's type when it reports a cached "reward_ad". Otherwise it picks
        // at random while avoiding excluded types.
        loadRewardAd(activity, type, amount, preload, template, adBase != null && adBase.isAdCached(activity, "reward_ad") ? adBase.adBaseType() : AdPlusUtils.randAdBaseType(activity, "reward_ad", excludeAdBaseTypeList), adPlusListener);
    }

    public void loadRewardAd(Activity activity, String type, float amount, boolean preload, String template, String adBaseType, AdPlusListener adPlusListener) {
        // The unit id is looked up under the "reward_id" key.
        loadRewardAd(activity, type, amount, preload, template, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, template, adBaseType, "reward_id"), adPlusListener);
    }

    /**
     * There is no VIP gate, so vipJump has no effect on reward ads and VIP users still get them.
     * The chain starts at the destroyed-activity check.
     */
    public void loadRewardAd(Activity activity, String type, float amount, boolean preload, String template, String adBaseType, String appId, String unitId, AdPlusListener adPlusListener) {
        this.adPlusListener = adPlusListener != null ? adPlusListener : AdPlusUtils.newAdPlusListener();
        // The first gate here; a destroyed activity fails without retry.
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd activity is destroyed " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "activity is destroyed");
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadRewardAd policy is not allow " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "policy is not allow");
        } else if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd show ad is 0 " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "show ad is 0");
        } else if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd adBaseType is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "adBaseType is null");
        } else if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd is in exclude list " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "is exclude list");
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadRewardAd(activity, type, amount, preload, template, this.adPlusListener);
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadRewardAd adBase is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadRewardAd adBase is null " + adBaseType);
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadRewardAd(activity, type, amount, preload, template, this.adPlusListener);
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd unitId is null " + adBaseType);
            this.adPlusListener.onAdFailed(adBaseType, -1, "loadRewardAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                AdPlusUtils.debugLog(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adBaseType);
                excludeAdBaseType(adBaseType).loadRewardAd(activity, type, amount, preload, template, this.adPlusListener);
            }
        } else {
            // The reward type and amount are passed to the adapter only after init completes.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // Reward events also drive a loading dialog. It is opened on start and
                    // dismissed on every other event, so it closes on whichever event comes next.
                    adBase.loadRewardAd(activity, type, amount, preload, template, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType1, int code, String message) {
                            // The dialog is dismissed before the retry, so a new load can open its
                            // own dialog on its start event.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType1 + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onAdFailed " + adBaseType1 + " " + code + " " + message);
                            AdPlus.this.adPlusListener.onAdFailed(adBaseType1, code, message);
                            // Released so the retry takes the random pick.
                            AdPlus.this.adBase = null;
                            if (retry) {
                                AdPlusUtils.debugLog(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adBaseType1);
                                // This callback does not shadow type and amount, so the retry
                                // reuses the caller's reward type and amount.
                                excludeAdBaseType(adBaseType1).loadRewardAd(activity, type, amount, preload, template, AdPlus.this.adPlusListener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType1) {
                            // The dialog opens when loading starts. The preload flag is passed on
                            // to showLoadingDialog.
                            AdPlusUtils.showLoadingDialog(activity, preload);
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onAdStarted " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdStarted(adBaseType1);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType1) {
                            // Once the ad has loaded the dialog is dismissed, but the adapter
                            // stays held so it can still be shown.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onAdLoaded " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdLoaded(adBaseType1);
                        }

                        @Override
                        public void onAdOpened(String adBaseType1) {
                            // Opening also dismisses the dialog, covering adapters that skip the
                            // loaded event.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onAdOpened " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdOpened(adBaseType1);
                        }

                        @Override
                        public void onAdClicked(String adBaseType1) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onAdClicked " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClicked(adBaseType1);
                            // A click dismisses the dialog and releases the adapter.
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType1) {
                            // Closing dismisses the dialog and releases the adapter; a reward, if
                            // any, arrives through onReward.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onAdClosed " + adBaseType1);
                            AdPlus.this.adPlusListener.onAdClosed(adBaseType1);
                            AdPlus.this.adBase = null;
                        }

                        // The type and amount parameters shadow the outer ones, so the caller
                        // receives the adapter's values, not those passed to loadRewardAd.
                        @Override
                        public void onReward(String adBaseType1, String type, float amount) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onReward " + adBaseType1);
                            AdPlus.this.adPlusListener.onReward(adBaseType1, type, amount);
                            AdPlus.this.adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType1, View view) {
                            // Render success dismisses the dialog but keeps the adapter held.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType1);
                            AdPlusUtils.debugLog(activity, "loadRewardAd onRenderSuccess " + adBaseType1);
                            AdPlus.this.adPlusListener.onRenderSuccess(adBaseType1, view);
                        }
                    });
                }
            });
        }
    }
}
