/*
 * Static helpers for an ad layer. They pick which ad SDK to use from a configured weighted list,
 * resolve app and unit ids from config keys, and limit how often ads and upgrade prompts appear
 * using counters kept in preferences. They also decorate ad containers with a close button and an
 * ad label. randAdBaseType is the main selector: it combines getAdPercent, getAppId and
 * adBaseExist, so a network is picked only when it has a weight, an app id and its SDK classes.
 * adIntervalCheck and limitForDayCheck keep their state in preference keys prefixed ad_plus_, and
 * each advances its counter on every call; the view helpers touch views directly, so they must run
 * on the main thread.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class AdPlusUtils {

    /**
     * 移除加载中提示
     * @param activity
     */
    public static void dismissLoadingDialog(Activity activity) {
        // Only an EasyActivity hosts this dialog; any other Activity is ignored. The one-item
        // Observable exists to switch threads: observeOn(mainThread) delivers accept on the main
        // thread, so this may be called from a background callback.
        if(activity instanceof EasyActivity){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Throwable {
                    LoadingDialogFragment.dismissIfShowing((EasyActivity) activity);
                }
            });
        }
    }

    /**
     * 显示加载中提示
     * @param activity
     */
    public static void showLoadingDialog(Activity activity){
        // Delegates with isArticle false, so the dialog appears whenever the activity is an
        // EasyActivity.
        showLoadingDialog(activity, false);
    }

    /**
     * 显示加载中提示
     * @param activity
     */
    public static void showLoadingDialog(Activity activity, boolean isArticle){
        // isArticle true suppresses the dialog entirely. As in dismissLoadingDialog, the show is
        // posted to the main thread, so it happens after this method returns rather than
        // immediately.
        if(!isArticle && activity instanceof EasyActivity){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Throwable {
                    LoadingDialogFragment.newInstance().setTextId(R.string.tips_video_ad_loading).showIn((EasyActivity) activity);
                }
            });
        }
    }

    /**
     * 获取AdPlusListener
     * @return
     */
    public static AdPlus.AdPlusListener newAdPlusListener() {
        // Returns an instance that overrides nothing, so every callback keeps AdPlusListener's own
        // behavior.
        return new AdPlus.AdPlusListener() {};
    }

    /**
     * 检测是否已经安装广告Sdk
     * @return
     */
    public static boolean adBaseExist(String adBaseType){
        // Names match case-insensitively, and each supported name is tested against one marker
        // class from its SDK. An unknown name or a missing class falls through to false, which
        // lets randAdBaseType skip networks whose SDK is not on the classpath.
        if("CSJ".equalsIgnoreCase(adBaseType)){
            if(ClassUtils.hasClass("com.bytedance.sdk.openadsdk.TTAdSdk")){
                return true;
            }
        }
        if("GDT".equalsIgnoreCase(adBaseType)){
            if(ClassUtils.hasClass("com.qq.e.ads.splash.SplashAD")){
                return true;
            }
        }
        if("HUAWEI".equalsIgnoreCase(adBaseType)){
            if(ClassUtils.hasClass("com.huawei.hms.ads.HwAds")){
                return true;
            }
        }
        if("ADMOB".equalsIgnoreCase(adBaseType)){
            if(ClassUtils.hasClass("com.google.android.gms.ads.MobileAds")){
                return true;
            }
        }
        if("PANGLE".equalsIgnoreCase(adBaseType)){
            if(ClassUtils.hasClass("com.bytedance.sdk.openadsdk.api.init.PAGSdk")){
                return true;
            }
        }
        return false;
    }

    /**
     * 随即选取一个存在的基础广告类型
     * @param context
     * @param adType
     * @return
     */
    public static String randAdBaseType(Context context, String adType){
        // An empty exclude list makes every configured network a candidate.
        return randAdBaseType(context, adType, new ArrayList<String>());
    }

    /**
     * 随即选取一个存在的基础广告类型
     * @param context
     * @param adType
     * @param exclude
     * @return
     */
    public static String randAdBaseType(Context context, String adType, String exclude){
        List<String> excludes = new ArrayList<String>();
        // A null exclude becomes a list holding null, which matches no parsed name, so it acts
        // like no exclusion.
        excludes.add(exclude);
        return randAdBaseType(context, adType, excludes);
    }

    /**
     * 随即选取一个存在的基础广告类型
     * @param context
     * @param adType
     * @param excludes
     * @return
     */
    public static String randAdBaseType(Context context, String adType, List<String> excludes){
        // A null list is treated as empty.
        if(excludes == null){
            excludes = new ArrayList<String>();
        }
        // The weight string, e.g. CSJ:30;GDT:70, is upper-cased so names compare with the
        // upper-case literals below. Entries in excludes must therefore be upper case to match.
        String adPercent = getAdPercent(context, adType).toUpperCase(Locale.US);
        // 根据渠道缩写广告组合计算占比
        if("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"))){
            // On the google channel, CSJ, GDT and HUAWEI are shortened to C, G and H, which
            // adBaseExist does not recognise, so those entries drop out. Elsewhere ADMOB and
            // PANGLE are shortened the same way, and HUAWEI too unless DeviceUtils reports a
            // Huawei device.
            adPercent = adPercent.replace("CSJ", "C").replace("GDT", "G").replace("HUAWEI", "H");
        }else{
            adPercent = adPercent.replace("ADMOB", "A").replace("PANGLE", "P");
            if(!DeviceUtils.isHuaweiDevice(context)){
                adPercent = adPercent.replace("HUAWEI", "H");
            }
        }
        if(!TextUtils.isEmpty(adPercent)) {
            LogUtils.d(adPercent);
            // Entries are split on semicolons; pieces without a colon, such as an empty trailing
            // piece, are discarded.
            String[] percentArr = adPercent.split(";");
            List<String> percents = new ArrayList<String>();
            List<String> insAds = new ArrayList<String>();
            for (String percent : percentArr) {
                if (percent.contains(":")) {
                    percents.add(percent);
                }
            }
            int sumAll = 0;
            // A candidate must pass three filters in order: it is not excluded, it has a
            // configured app id, and its SDK classes are present. The weights of the survivors are
            // summed, and a non-numeric weight makes Integer.parseInt throw NumberFormatException
            // out of this method.
            for (String percent : percents) {
                String pers[] = percent.split(":");
                if(excludes.contains(pers[0])){
                    LogUtils.d(pers[0] + " is exclued ");
                }else if(TextUtils.isEmpty(getAppId(context, pers[0]))){
                    LogUtils.d(pers[0] + " appid is null");
                }else if(!adBaseExist(pers[0])){
                    LogUtils.d(pers[0] + " not exist");
                }else {
                    insAds.add(percent);
                    sumAll += Integer.parseInt(pers[1]);
                }
            }
            // A sumAll of zero means no usable candidate or all weights zero, and the method falls
            // through to return the empty string.
            if(sumAll > 0) {
                Random random = new Random();
                // Weighted pick: rand lies in [0, sumAll), and the first candidate whose running
                // total exceeds it wins. With CSJ:30;GDT:70, sumAll is 100; rand 45 fails 45 < 30
                // but passes 45 < 100, so GDT is returned. Each network therefore wins in
                // proportion to its weight, and a weight of zero never wins.
                int rand = random.nextInt(sumAll);
                for (int i = 0; i < insAds.size(); i++) {
                    int sum = 0;
                    for (int j = 0; j <= i; j++) {
                        int per = Integer.parseInt(insAds.get(j).split(":")[1]);
                        sum += per;
                    }
                    if (rand < sum) {
                        return insAds.get(i).split(":")[0];
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取广告随机概率列表
     * @param context
     * @param adType
     * @return
     */
    public static String getAdPercent(Context context, String adType){
        // A non-empty per-ad-type key, e.g. ad_plus_ad_percent_splash, overrides the shared
        // ad_plus_ad_percent key.
        String percent = ConfigUtils.getConfig(context, "ad_plus_ad_percent_"+adType);
        if(!TextUtils.isEmpty(percent)) {
            return percent;
        }
        return ConfigUtils.getConfig(context, "ad_plus_ad_percent");
    }

    /**
     * 获取AppId
     * @param context
     * @param adBaseType
     * @return
     */
    public static String getAppId(Context context, String adBaseType){
        // Keys follow ad_plus_app_id_<name>, e.g. ad_plus_app_id_CSJ; an empty result makes
        // randAdBaseType skip that network.
        String key = "ad_plus_app_id_"+adBaseType;
        return ConfigUtils.getConfig(context, key);
    }

    /**
     * 获取广告ID
     * @param context
     * @param posId
     * @param adBaseType
     * @param type
     * @return
     */
    public static String getUnitId(Context context, String posId, String adBaseType, String type){
        // A position-specific key is tried first: ad_plus_banner_id_home_CSJ for type banner_id,
        // posId home and network CSJ. If posId or that value is empty, the shared key
        // ad_plus_banner_id_CSJ is used instead.
        if(!TextUtils.isEmpty(posId)) {
            String key = "ad_plus_"+type+"_" + posId + "_"+adBaseType;
            String value = ConfigUtils.getConfig(context, key);
            if(!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        String key = "ad_plus_"+type+"_"+adBaseType;
        return ConfigUtils.getConfig(context, key);
    }

    /**
     * 设置广告ID类型
     * @param context
     * @param posId
     * @param adBaseType
     * @param type
     * @param id
     */
    public static void setUnitId(Context context, String posId, String adBaseType, String type, String id){
        // Writes to preferences using the key layout getUnitId reads: the position-specific key
        // when posId is non-empty, otherwise the shared one. Only one of the two keys is written
        // per call.
        if(!TextUtils.isEmpty(posId)) {
            String key = "ad_plus_"+type+"_" + posId + "_"+adBaseType;
            PreferencesUtils.set(context, key, id);
        }else {
            String key = "ad_plus_" + type + "_" + adBaseType;
            PreferencesUtils.set(context, key, id);
        }
    }

    /**
     * 设置广告ID列表
     * @param context
     * @param posId
     * @param adBaseType
     * @param appId
     * @param splashId
     * @param bannerId
     * @param feedId
     * @param interstitialId
     * @param fullscreenId
     * @param rewardId
     */
    public static void setAppIdAndUnitIds(Context context, String posId, String adBaseType, String appId, String splashId, String bannerId, String feedId, String interstitialId, String fullscreenId, String rewardId){
        // With type app_id and an empty posId, the key becomes ad_plus_app_id_<name>, the layout
        // getAppId reads; a non-empty posId makes it position-specific instead. The feed id is
        // stored under native_id and the fullscreen id under interstitial_full_id.
        setUnitId(context, posId, adBaseType, "app_id", appId);
        setUnitId(context, posId, adBaseType, "splash_id", splashId);
        setUnitId(context, posId, adBaseType, "banner_id", bannerId);
        setUnitId(context, posId, adBaseType, "native_id", feedId);
        setUnitId(context, posId, adBaseType, "interstitial_id", interstitialId);
        setUnitId(context, posId, adBaseType, "interstitial_full_id", fullscreenId);
        setUnitId(context, posId, adBaseType, "reward_id", rewardId);
    }

    /**
     * 广告展示频次检测
     * @param context
     * @return
     */
    public static boolean adIntervalCheck(Context context){
        // The interval is read from preferences and defaults to 2, meaning every other call
        // passes.
        int adInterval = PreferencesUtils.get(context, "ad_plus_ad_interval", 2);
        return adIntervalCheck(context, adInterval);
    }

    /**
     * 广告展示频次检测
     * @param context
     * @param adInterval
     * @return
     */
    public static boolean adIntervalCheck(Context context, int adInterval){
        // The residue chooses which call in each cycle passes; it defaults to 0.
        int adIntervalResidue = PreferencesUtils.get(context, "ad_plus_ad_interval_residue", 0);
        int adIntervalNumber = PreferencesUtils.get(context, "ad_plus_ad_interval_number", 0);
        // The counter advances on every call, before the decision and whatever the outcome, so a
        // call that ends up showing no ad still uses a slot.
        PreferencesUtils.set(context, "ad_plus_ad_interval_number", adIntervalNumber+1);
        // 按间隔次数展示
        if(adInterval > 1) {
            // With interval 3 and residue 0, counter values 0, 1, 2, 3 give true, false, false,
            // true. An interval of 1 or less always passes.
            if (adIntervalNumber % adInterval == adIntervalResidue) {
                return true;
            }
            return false;
        }else {
            return true;
        }
    }

    /**
     * 广告展示次数限制
     * @param context
     * @return
     */
    public static boolean limitForDayCheck(Context context){
        // The limit is read from preferences and defaults to 3 per day.
        int limitForDay = PreferencesUtils.get(context, "ad_plus_ad_limit_for_day", 3);
        return limitForDayCheck(context, limitForDay);
    }

    /**
     * 广告展示次数限制
     * @param context
     * @param limitForDay
     * @return 当天使用次数是否已超过限制
     */
    public static boolean limitForDayCheck(Context context, int limitForDay){
        // The counter key embeds today's date, as ad_plus_ad_limit_for_day_use_ followed by
        // yyyyMMdd, so each new day starts at zero. Keys for past days are left in place.
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        int limitForDayUse = PreferencesUtils.get(context, "ad_plus_ad_limit_for_day_use_"+date, 0);
        // The incremented count is stored before comparing, so every call counts as a use.
        PreferencesUtils.set(context, "ad_plus_ad_limit_for_day_use_"+date, limitForDayUse+1);
        // Returns true only when the previous count is strictly greater than the limit. With limit
        // 3, calls that see counts 0 to 3 return false, and the fifth call of the day returns
        // true.
        if(limitForDayUse > limitForDay) {
            return true;
        }
        return false;
    }

    /**
     * 构建广告Extra参数
     * @param activity
     * @param adBaseType
     * @param rewardType
     * @param rewardAmount
     * @return
     */
    public static String buildExtra(Activity activity, String adBaseType, String rewardType, float rewardAmount){
        String userId = "";
        // The user id stays empty when there is no current user.
        if(UserBaseUtils.getCurUser(activity, false) != null) {
            userId = UserBaseUtils.getCurUser(activity, false).getUserId();
        }
        // Builds a query-style string; the float amount prints through Float.toString, e.g.
        // adBaseType=CSJ&rewardType=coin&rewardAmount=10.0&userId= for a guest.
        String extra = String.format("adBaseType=%s&rewardType=%s&rewardAmount=%s&userId=%s", adBaseType, rewardType, rewardAmount, userId);
        return extra;
    }

    /**
     * 显示VIP领取通知提示
     * @param activity
     * @param rootView
     */
    public static void showVipGetLayout(Activity activity, ViewGroup rootView){
        // Delegates with checkVerify true.
        showVipGetLayout(activity, rootView, true);
    }

    /**
     * 显示VIP领取通知提示
     * @param activity
     * @param rootView
     * @param checkVerify
     */
    public static void showVipGetLayout(Activity activity, ViewGroup rootView, boolean checkVerify){
        if(rootView == null){
            return;
        }
        // Nothing is shown while EasyPreferences reports store verification.
        if(EasyPreferences.isStoreVerify(activity)){
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_vip_get_layout, rootView, false);
        // The close button hides the whole rootView rather than removing the inflated layout.
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_vip_get_close_notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_vip_get_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP info screen by class name, passing the user_vip_exchange_enable
                // config value as canExchangeVip.
                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "canExchangeVip=" + ConfigUtils.getConfig(activity, "user_vip_exchange_enable"));
            }
        });
        // Old content is cleared first so repeated calls never stack layouts. removeAllViews hides
        // rootView, and addChildView then makes it visible again.
        removeAllViews(rootView);
        addChildView(rootView, view);
    }

    /**
     * 显示每日限免提示(按每日次数限制)
     * @param activity
     * @param cacheOnly 仅缓存VIP才显示
     * @return
     */
    public static boolean showFreeForDay(Activity activity, boolean cacheOnly){
        // Delegates with isDay true, so the daily counter is consulted and advanced.
        return showFreeForDay(activity, cacheOnly, true);
    }

    /**
     * 显示每日限免提示
     * @param activity
     * @param cacheOnly 仅缓存VIP才显示
     * @param isDay     是否检查每日次数限制
     * @return
     */
    public static boolean showFreeForDay(Activity activity, boolean cacheOnly, boolean isDay){
        // When isDay is true, the dialog is attempted only once limitForDayCheck reports the day's
        // count is over the limit. When isDay is false, limitForDayCheck is never called, so the
        // counter does not advance.
        if(!isDay || AdPlusUtils.limitForDayCheck(activity)) {
            return AdPlusUtils.showAlertDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_day, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2, cacheOnly);
        }
        return false;
    }

    /**
     * 显示功能限免提示
     * @param activity
     * @return
     */
    public static boolean showFreeForFunction(Activity activity){
        // Defaults cacheOnly to true.
        return showFreeForFunction(activity, true);
    }

    /**
     * 显示功能限免提示
     * @param activity
     * @param cacheOnly 仅缓存VIP才显示
     * @return
     */
    public static boolean showFreeForFunction(Activity activity, boolean cacheOnly){
        return AdPlusUtils.showAlertDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_function, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2, cacheOnly);
    }

    public static boolean showAlertDialog(Activity activity, int title, int content, int positiveButton, int negativeButton){
        // Defaults cacheOnly to true.
        return showAlertDialog(activity, title, content, positiveButton, negativeButton, true);
    }

    /**
     * 显示Alert提示
     * @param activity
     * @param title
     * @param content
     * @param positiveButton
     * @param negativeButton
     * @param cacheOnly      仅缓存VIP才显示
     * @return
     */
    public static boolean showAlertDialog(Activity activity, int title, int content, int positiveButton, int negativeButton, boolean cacheOnly){
        // 未配置的、不自动显示的不显示
        if(!TextUtils.equals(ConfigUtils.getConfig(activity, "ad_plus_show_free_dialog"), "1")){
            // The dialog stays off unless config ad_plus_show_free_dialog is exactly 1. The checks
            // that follow stop on a destroyed activity, on ads being turned off and on VIP users,
            // each returning false.
            return false;
        }
        // 页面销毁
        if(ActivityUtils.isDestroyed(activity)){
            return false;
        }
        // 不展示、内购客户端VIP，不展示
        if(!EasyPreferences.isShowAD(activity)){
            return false;
        }
        // VIP不展示
        if(UserBaseUtils.isVip(activity)){
            return false;
        }
        // Only an EasyActivity can host the fragment; for any other activity nothing is shown and
        // false is returned.
        if(activity instanceof EasyActivity){
            EasyActivity activity1 = (EasyActivity) activity;
            // Any alert already showing is dismissed first, so only one is on screen.
            EasyAlertDialogFragment.dismissIfShowing(activity1);
            EasyAlertDialogFragment.newInstance().setTitle(title).setContent(content)
                    .setPositiveButton(positiveButton, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick2(EasyAlertDialogFragment dialog, int which) {
                            // Opens the VIP info screen, passing cacheOnly as 1 or 0.
                            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "cacheOnly="+(cacheOnly?1:0));
                        }
                    })
                    .setNegativeButton(negativeButton, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick2(EasyAlertDialogFragment dialog, int which) {

                        }
                    })
                    .showSafely(activity1);

            // true means showSafely was called after every gate passed.
            return true;
        }
        return false;
    }

    /**
     * 添加View容器
     * @param view
     * @param childView
     */
    public static void addChildView(ViewGroup view, View childView){
        // The container is made visible even when childView is null. The child is added only to a
        // FrameLayout or RelativeLayout, filling it and centred; any other ViewGroup receives
        // nothing.
        if(view != null) {
            view.setVisibility(View.VISIBLE);
            if (childView != null) {
                if (view instanceof FrameLayout) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    view.addView(childView, lp);
                }
                if (view instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.addView(childView, lp);
                }
            }
        }
    }

    /**
     * 添加关闭广告按钮
     * @param view
     * @param listener
     */
    public static void addAdDelView(ViewGroup view, AdPlus.AdPlusListener listener){
        // The close button is added unless preference ad_plus_add_ad_del_view holds something
        // other than its default of 1.
        if(view != null && (PreferencesUtils.get(view.getContext(), "ad_plus_add_ad_del_view", 1)== 1)) {
            view.setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(view.getContext());
            imageView.setImageResource(R.drawable.ic_delete1);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(0, 0, 0, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // A click only notifies the listener with an empty string; removing the ad
                        // is left to the listener.
                        listener.onAdClosed("");
                    }
                }
            });

            if (view instanceof FrameLayout) {
                // A 16dp square is pinned top-right with a 4dp top and 5dp right margin; other
                // container types get no button.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtils.dp2px(view.getContext(), 16), DimenUtils.dp2px(view.getContext(), 16));
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.topMargin = DimenUtils.dp2px(view.getContext(), 4);
                lp.rightMargin = DimenUtils.dp2px(view.getContext(), 5);
                view.addView(imageView, lp);
            }
            if (view instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenUtils.dp2px(view.getContext(), 16), DimenUtils.dp2px(view.getContext(), 16));
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.topMargin = DimenUtils.dp2px(view.getContext(), 4);
                lp.rightMargin = DimenUtils.dp2px(view.getContext(), 5);
                view.addView(imageView, lp);
            }
        }
    }

    /**
     * 添加“广告”标识
     * @param view
     */
    public static void addAdTextView(ViewGroup view){
        // Controlled by preference ad_plus_add_ad_text_view, which is on by default.
        if(view != null && (PreferencesUtils.get(view.getContext(), "ad_plus_add_ad_text_view", 1)== 1)) {
            view.setVisibility(View.VISIBLE);
            TextView textView = new TextView(view.getContext());
            textView.setText(R.string.ad_plus_add_text_view);
            // The size is converted from sp to pixels first and then set in pixel units, so the
            // user's font scale is applied once.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp2px(view.getContext(), 10));
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#999999"));
            textView.setPadding(DimenUtils.dp2px(view.getContext(), 3), DimenUtils.dp2px(view.getContext(), 1), DimenUtils.dp2px(view.getContext(), 3), DimenUtils.dp2px(view.getContext(), 1));

            // Pinned top-left with a 4dp top and 5dp left margin, wrapping its text; other
            // container types get no label.
            if (view instanceof FrameLayout) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.topMargin = DimenUtils.dp2px(view.getContext(), 4);
                lp.leftMargin = DimenUtils.dp2px(view.getContext(), 5);
                view.addView(textView, lp);
            }
            if (view instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.topMargin = DimenUtils.dp2px(view.getContext(), 4);
                lp.leftMargin = DimenUtils.dp2px(view.getContext(), 5);
                view.addView(textView, lp);
            }
        }
    }

    /**
     * 移除所有子View
     * @param view
     */
    public static void removeAllViews(ViewGroup view){
        if(view != null) {
            // The container is hidden as well as emptied; addChildView undoes the hiding when new
            // content arrives.
            view.setVisibility(View.GONE);
            view.removeAllViews();
        }
    }

    /**
     * 设置开启调试日志输出
     * @param enable
     */
    public static void setDebugEnable(Context context, boolean enable){
        // Stores the flag read by isDebugEnable and debugLog; it is off until set.
        PreferencesUtils.set(context, "ad_plus_debug_enable", enable);
    }

    /**
     * 获取是否开启调试日志
     * @return
     */
    public static boolean isDebugEnable(Context context){
        return PreferencesUtils.get(context, "ad_plus_debug_enable", false);
    }

    /**
     * 打印日志
     * @param msg
     */
    public static void debugLog(Context context, String msg){
        if(isDebugEnable(context)) {
            // Written at error level with an AdPlus prefix.
            LogUtils.e("AdPlus " + msg);
        }
    }
}
