/*
 * Picks one ad platform from configured weights and shows a banner, native, reward, interstitial
 * or splash ad through the matching AdProvider. Each show method follows the same path:
 * choosePlatform fixes the platform, and the app name, app id and unit id are read from config
 * keys ending in that platform's name. createProvider then builds a fresh provider, and init is
 * called on it before the show call. Config values come from getConfigValue, which prefers stored
 * preferences over string resources. The chosen platform is kept in the platform field, so later
 * calls on the same instance reuse it.
 */
package cn.drabevex.dailycoupon.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dalviria.easyandroid.helper.SharedPrefs;

import java.util.Locale;
import java.util.Random;

public class AdLoader {
    /**
     * Empty until choosePlatform first picks a name. From then on it holds one of the PLATFORM_
     * constants, and the weighted draw is skipped.
     */
    protected String platform; // 选中的广告平台
    /**
     * Compared by case-sensitive substring against the upper-cased weight string, so only an
     * upper-case value such as "GDT" excludes anything.
     */
    protected String excludedPlatform; // 不展示的广告平台

    /**
     * Nothing is shown, and the listener gets no call, when no provider exists for the platform or
     * no banner id is configured for it. For platform "CSJ" the id is read under
     * "ad_plus_banner_id_csj".
     */
    public void showBanner(Activity activity, ViewGroup parent, AdProvider.AdListener listener) {
        String adPlatform = choosePlatform(activity);
        String appName = appName(activity, adPlatform);
        String appId = appId(activity, adPlatform);
        String bannerId = bannerId(activity, adPlatform);

        AdProvider provider = createProvider(adPlatform);
        if(provider == null || TextUtils.isEmpty(bannerId)){
            return;
        }
        // init runs on every request, on a new provider instance, before the show call.
        provider.init(activity, appId, appName);
        provider.showBanner(activity, parent, appId, bannerId, listener);
    }

    /**
     * Same path as showBanner, with the unit id read under the native key.
     */
    public void showNative(Activity activity, ViewGroup parent, AdProvider.AdListener listener) {
        String adPlatform = choosePlatform(activity);
        String appName = appName(activity, adPlatform);
        String appId = appId(activity, adPlatform);
        String nativeId = nativeId(activity, adPlatform);

        AdProvider provider = createProvider(adPlatform);
        if(provider == null || TextUtils.isEmpty(nativeId)){
            return;
        }
        provider.init(activity, appId, appName);
        provider.showNative(activity, parent, appId, nativeId, listener);
    }

    /**
     * Same path as showBanner, with the unit id read under the reward key.
     */
    public void showReward(Activity activity, ViewGroup parent, AdProvider.AdListener listener) {
        String adPlatform = choosePlatform(activity);
        String appName = appName(activity, adPlatform);
        String appId = appId(activity, adPlatform);
        String rewardId = rewardId(activity, adPlatform);

        AdProvider provider = createProvider(adPlatform);
        if(provider == null || TextUtils.isEmpty(rewardId)){
            return;
        }
        provider.init(activity, appId, appName);
        provider.showReward(activity, parent, appId, rewardId, listener);
    }

    /**
     * Same path as showBanner, with the unit id read under the interstitial key.
     */
    public void showInterstitial(Activity activity, ViewGroup parent, AdProvider.AdListener listener) {
        String adPlatform = choosePlatform(activity);
        String appName = appName(activity, adPlatform);
        String appId = appId(activity, adPlatform);
        String interstitialId = interstitialId(activity, adPlatform);

        AdProvider provider = createProvider(adPlatform);
        if(provider == null || TextUtils.isEmpty(interstitialId)){
            return;
        }
        provider.init(activity, appId, appName);
        provider.showInterstitial(activity, parent, appId, interstitialId, listener);
    }

    /**
     * Same path as showBanner, with the unit id read under the splash key.
     */
    public void showSplash(Activity activity, ViewGroup parent, AdProvider.AdListener listener) {
        String adPlatform = choosePlatform(activity);
        String appName = appName(activity, adPlatform);
        String appId = appId(activity, adPlatform);
        String splashId = splashId(activity, adPlatform);

        AdProvider provider = createProvider(adPlatform);
        if(provider == null || TextUtils.isEmpty(splashId)){
            return;
        }
        provider.init(activity, appId, appName);
        provider.showSplash(activity, parent, appId, splashId, listener);
    }

    /**
     * Matches case-insensitively and returns a new instance on each call. ADMOB, "" and any other
     * name give null, which makes the show methods return early.
     */
    public AdProvider createProvider(String adPlatform) {
        if(AdProvider.PLATFORM_CSJ.equalsIgnoreCase(adPlatform)){
            return new CsjAdProvider();
        }
        if(AdProvider.PLATFORM_GDT.equalsIgnoreCase(adPlatform)){
            return new GdtAdProvider();
        }
        return null;
    }

    /**
     * Each id getter appends the platform name to a fixed key prefix. getConfigValue lower-cases
     * the whole key, so "CSJ" and "csj" read the same entry.
     */
    public String splashId(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_splash_id_" + adPlatform);
    }

    public String nativeId(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_native_id_" + adPlatform);
    }

    public String rewardId(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_reward_id_" + adPlatform);
    }

    public String interstitialId(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_interstitial_id_" + adPlatform);
    }

    public String bannerId(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_banner_id_" + adPlatform);
    }

    public String appName(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_app_name_" + adPlatform);
    }

    public String appId(Context context, String adPlatform) {
        return getConfigValue(context, "ad_plus_app_id_" + adPlatform);
    }

    /**
     * Weight string such as "CSJ:70;GDT:30"; an unset key gives "".
     */
    public String adPercent(Context context){
        return getConfigValue(context, "ad_plus_ad_percent");
    }

    /**
     * 设置不展示的广告平台
     */
    public AdLoader setExcludedPlatform(String excludedPlatform) {
        this.excludedPlatform = excludedPlatform;
        return this;
    }

    /**
     * Returns the cached or newly drawn platform, or "" when no app id is configured for it, in
     * which case the show methods find no provider. Entries without ":" are skipped, and excluded
     * entries add no weight.
     */
    public String choosePlatform(Activity activity){
        if(TextUtils.isEmpty(platform)){
            String adPercent = adPercent(activity);
            // Upper-casing lets a lower-case config still match the upper-case PLATFORM_
            // constants.
            adPercent = adPercent.toUpperCase(Locale.US);
            if(!TextUtils.isEmpty(adPercent)){
                // Without ";" no draw takes place, and the whole string, such as "GDT:100" or
                // "GDT", is matched against the names below.
                if(adPercent.contains(";")){
                    int total = 0;
                    String[] platformArr = adPercent.split(";");
                    for(String p:platformArr){
                        if(p.contains(":")){
                            if(excludedPlatform == null || !p.contains(excludedPlatform)){
                                // A weight that is not a number throws NumberFormatException out
                                // of this method.
                                total += Integer.parseInt(p.split(":")[1]);
                            }
                        }
                    }
                    // random falls in [0, total), and entries take consecutive ranges in order.
                    // For "CSJ:70;GDT:30", 0-69 picks CSJ and 70-99 picks GDT.
                    // With no weight left, random is -1 and no entry is taken.
                    Integer start = 0;
                    Integer random = total > 0 ? new Random().nextInt(total) : -1;
                    for(String p:platformArr){
                        if(p.contains(":")){
                            if(excludedPlatform != null && p.contains(excludedPlatform)){
                                continue;
                            }
                            String[] pArr = p.split(":");
                            if(start <= random && random < start + Integer.parseInt(pArr[1])){
                                adPercent = pArr[0];
                                break;
                            }
                            start += Integer.parseInt(pArr[1]);
                        }
                    }
                }
                // An excluded platform is never chosen, also when it is the only one configured.
                if(excludedPlatform != null && adPercent.contains(excludedPlatform)){
                    adPercent = "";
                }
                // If no entry was drawn, adPercent still holds the full string, and the first name
                // found in the order ADMOB, CSJ, GDT wins. For example, "CSJ:0;GDT:0" gives a
                // total of 0 and ends on CSJ.
                if(adPercent.contains(AdProvider.PLATFORM_ADMOB)){
                    platform = AdProvider.PLATFORM_ADMOB;
                }else if(adPercent.contains(AdProvider.PLATFORM_CSJ)){
                    platform = AdProvider.PLATFORM_CSJ;
                }else if(adPercent.contains(AdProvider.PLATFORM_GDT)){
                    platform = AdProvider.PLATFORM_GDT;
                }
            }
        }
        // The platform stays cached even when "" is returned here for lack of an app id.
        if(!TextUtils.isEmpty(appId(activity, platform))){
            return platform;
        }
        return "";
    }

    /**
     * Never returns null, so callers can call methods on the result directly, as choosePlatform
     * does with toUpperCase.
     */
    public String getConfigValue(Context context, String key){
        try {
            // The preloaded config's value of the lower-cased key overrides the string resource of
            // that name. Stored values are trimmed; resource values are returned as is. Any
            // exception yields "".
            if(SharedPrefs.getString2(context, key.toLowerCase(Locale.US), null) != null){
                return SharedPrefs.getString2(context, key.toLowerCase(Locale.US), "").trim();
            }else if(context.getResources().getIdentifier(key.toLowerCase(Locale.US), "string", context.getPackageName()) > 0){
                return context.getString(context.getResources().getIdentifier(key.toLowerCase(Locale.US), "string", context.getPackageName()));
            }
        } catch (Exception e) {
        }
        return "";
    }
}
