/*
 * Main screen that, once initialized, runs a chain of start-up steps driven by stored preferences,
 * manifest meta-data and intent extras. It first checks the signing certificate outside debug
 * builds. It then records the version and user agent, registers push, swaps web fragments into an
 * optional container, clears caches in the background, publishes dynamic shortcuts and wires a
 * floating button. The shared dialogShown flag lets at most one of the home dialog, the
 * notification prompt or the update check start per pass. Splash extras are then forwarded to
 * EasyTypeAction. The back key is intercepted for a per-version rating invite or an exit
 * confirmation, and onResume relaunches the task when the "restart_app" preference is 1.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import cn.drabevex.adplus.AdPlusInterstitialActivity;
import cn.drabevex.adplus.ump.GoogleUmpUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.AutoUpdateHttpClient;
import cn.drabevex.android.notification.NotificationHttpClient;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadHttpClient;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.util.CertificateUtils;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.MarketUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity and view fields used throughout are inherited from the superclass, since neither is
 * declared here.
 */
public class EasyMainActivity extends AdPlusInterstitialActivity {
    /**
     * When true, back shows a confirmation dialog; when false, back goes through the double-click
     * exit helper instead.
     */
    protected boolean showExitDialog = true;
    /**
     * Set by the home dialog, the notification prompt and the update check; each later branch in
     * onInitData tests it, so at most one of them starts per pass.
     */
    protected boolean dialogShown = false;
    /**
     * When true, onInitData chains a token login into a preload list request.
     */
    protected boolean needPreload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Defaults to false when the intent carries no "needPreload" extra.
        this.needPreload = BundleUtils.getExtra(getIntent(), "needPreload", false);
    }

    @Override
    public void onInitData() {
        // 校检签名
        String sign = CertificateUtils.getCertificateSHA1(activity);
        // Debug builds skip the signature check. Otherwise the certificate SHA1 must equal the
        // decrypted "app_signature" config value, and a mismatch finishes the activity and returns
        // before any other setup runs.
        if (!AppUtils.isAppInDebug(activity)) {
            String signConfig = ConfigUtils.getConfig(activity, "app_signature");
            if (!TextUtils.equals(sign, EasyJinUtils.aesDecrypt(signConfig))) {
                this.finish();
                return;
            }
        }

        // 初始化友盟分享
        SocialUtils.initSocial(getApplicationContext());

        // 记录版本号和UserAgent
        PreferencesUtils.set(activity, "last_ver_code", "" + PackageManagerUtils.getVersionCode(activity));
        // A throwaway WebView is built only to read the default user-agent string, then destroyed
        // at once so it holds no resources.
        WebView userAgentWebView = new WebView(activity);
        PreferencesUtils.set(activity, "user_agent", "" + userAgentWebView.getSettings().getUserAgentString());
        userAgentWebView.destroy();

        // 激活友盟推送
        PushAgentUtils.registerPushAgent(getApplicationContext(), null);
        // Subscribes this device to the "brand" topic tag; no callback is given.
        PushHttpClient.subscribeTopicTags(activity, "brand", null);

        // 显示魔术部件
        if (!TextUtils.isEmpty(PreferencesUtils.get(activity, "home_magic_url", "")) && ResourceUtils.getId(activity, "home_magic_layout") > 0) {
            String magicUrl = PreferencesUtils.get(activity, "home_magic_url", "");
            int magicId = ResourceUtils.getId(activity, "home_magic_layout");
            View magicView = ViewFindUtils.findView(activity, magicId);
            // URLUtil.isNetworkUrl accepts only http or https URLs, so other schemes leave the
            // container untouched.
            if (magicView != null && URLUtil.isNetworkUrl(magicUrl)) {
                // The fragment is placed only while the container is not visible and is a
                // ViewGroup that can host it.
                if (magicView.getVisibility() != View.VISIBLE && magicView instanceof ViewGroup) {
                    // commitNowAllowingStateLoss applies the replace synchronously and does not
                    // throw if the activity state was already saved.
                    getSupportFragmentManager().beginTransaction().replace(magicId, new EasyWebFragment().put("url", magicUrl)).commitNowAllowingStateLoss();
                }
            }
        }
        File cacheDir = new File(CacheUtils.getCacheFileDir(activity));
        // A second placement with the fixed home URL is attempted when the cache directory is
        // missing or empty. listFiles returning null also counts as empty. It targets the same
        // container under the same visibility check as the block above.
        if ((!cacheDir.exists() || cacheDir.listFiles() == null || cacheDir.listFiles().length <= 0) && ResourceUtils.getId(activity, "home_magic_layout") > 0) {
            int magicId = ResourceUtils.getId(activity, "home_magic_layout");
            View magicView = ViewFindUtils.findView(activity, magicId);
            if (magicView != null && URLUtil.isNetworkUrl("https://home.example")) {
                if (magicView.getVisibility() != View.VISIBLE && magicView instanceof ViewGroup) {
                    getSupportFragmentManager().beginTransaction().replace(magicId, new EasyWebFragment().put("url", "https://home.example")).commitNowAllowingStateLoss();
                }
            }
        }

        // 请求消息数量
        if (TextUtils.equals(PreferencesUtils.get(activity, "show_notification_info", "0"), "1")) {
            NotificationHttpClient.notificationUnReadQty(activity);
        }

        // 清空缓存
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Throwable {
                //清除数据缓存
                CacheUtils.clearCache(activity, CacheUtils.getCacheDataDir(activity), 24 * 3600);
                CacheUtils.clearCache(activity, CacheUtils.getCacheTmpDir(activity), -1);
                // 清空下载的图片
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DESCRIPTION + "= '" + getPackageName() + "'", null);
                return 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
            }
        });

        // 显示快捷方式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            if (TextUtils.equals(PreferencesUtils.get(activity, "shortcut_enable", "0"), "1")) {
                ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
                List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                // Reads the three slots "shortcut_1" to "shortcut_3"; empty slots are skipped.
                for (int i = 1; i <= 3; i++) {
                    String args = PreferencesUtils.get(activity, "shortcut_" +i, "");
                    if (!TextUtils.isEmpty(args)) {
                        ArrayMap<String, String> mapArgs= ArgsParseUtils.parseArgs(args);
                        if (mapArgs != null && mapArgs.size() > 0) {
                            // An entry needs id, shortlabel, longlabel, classname and an iconid
                            // naming an existing drawable. Any entry missing one of these is
                            // dropped silently.
                            if (mapArgs.containsKey("id") && mapArgs.containsKey("shortlabel") && mapArgs.containsKey("longlabel")
                                    && mapArgs.containsKey("iconid") && ResourceUtils.getDrawableId(activity, mapArgs.get("iconid")) > 0
                                    && mapArgs.containsKey("classname")) {
                                // The intent targets "pkgname" when present, otherwise this
                                // package. The whole raw args string travels as the "args" extra,
                                // so the target can parse it again.
                                shortcutInfoList.add(new ShortcutInfo.Builder(activity, mapArgs.get("id"))
                                        .setShortLabel(mapArgs.get("shortlabel"))
                                        .setLongLabel(mapArgs.get("longlabel"))
                                        .setIcon(Icon.createWithResource(activity, ResourceUtils.getDrawableId(activity, mapArgs.get("iconid"))))
                                        .setIntent(new Intent(Intent.ACTION_VIEW).setClassName(
                                            mapArgs.containsKey("pkgname") ? mapArgs.get("pkgname") : getPackageName(), mapArgs.get("classname")).putExtra("args", args))
                                        .build());
                            }
                        }
                    }
                }
                // setDynamicShortcuts replaces the full set. If every slot was empty or invalid,
                // the empty list removes any shortcuts published earlier.
                shortcutManager.setDynamicShortcuts(shortcutInfoList);
            }
        }

        // 悬浮部件
        if (!TextUtils.isEmpty(PreferencesUtils.get(activity, "home_button_type", "")) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_button_action", "")) && ResourceUtils.getId(activity, "home_button_image") > 0) {
            String homeButtonImg = PreferencesUtils.get(activity, "home_button_img", "");
            int homeButtonId = ResourceUtils.getId(activity, "home_button_image");
            // Loads the stored image URL, falling back to image_default as the placeholder.
            ViewFindUtils.setImageUrl(view, homeButtonId, activity, homeButtonImg, R.drawable.image_default);
            ViewFindUtils.setVisibility(view, R.id.home_button_layout, View.VISIBLE);
            ViewFindUtils.setOnClickListener(view, R.id.home_button_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the button for this screen only; nothing is stored, so it can appear
                    // again on the next start.
                    ViewFindUtils.setVisibility(view, R.id.home_button_layout, View.GONE);
                }
            });
            ViewFindUtils.setOnClickListener(view, R.id.home_button_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are re-read at click time, so preference changes made after
                    // initialization take effect. Each is normalized to "" before being handed to
                    // startAction.
                    String title = PreferencesUtils.get(activity, "home_button_title", "");
                    String typeValue = PreferencesUtils.get(activity, "home_button_type", "");
                    String actionValue = PreferencesUtils.get(activity, "home_button_action", "");
                    String argsValue = PreferencesUtils.get(activity, "home_button_args", "");
                    EasyTypeAction.startAction(activity, (TextUtils.isEmpty(title) ? "" : title), (TextUtils.isEmpty(typeValue) ? "" : typeValue), (TextUtils.isEmpty(actionValue) ? "" : actionValue), (TextUtils.isEmpty(argsValue) ? "" : argsValue));
                }
            });
        }

        // 呼出首页广告弹框
        if (!dialogShown && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_dialog_type", "")) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_dialog_action", ""))) {
            String dialogTitle = PreferencesUtils.get(activity, "home_dialog_title", "");
            String dialogContent = PreferencesUtils.get(activity, "home_dialog_content", "");
            String dialogImg = PreferencesUtils.get(activity, "home_dialog_img", "");
            String dialogBigImg = PreferencesUtils.get(activity, "home_dialog_big_img", "");
            String dialogType = PreferencesUtils.get(activity, "home_dialog_type", "");
            String dialogAction = PreferencesUtils.get(activity, "home_dialog_action", "");
            String dialogArgs = PreferencesUtils.get(activity, "home_dialog_args", "");
            // The interval defaults to 1000 and is compared against milliseconds. With the default
            // last time of 0, a first run always passes the check.
            int showInterval = PreferencesUtils.get(activity, "home_dialog_show_interval", 1000);
            long lastShowTime = PreferencesUtils.get(activity, "home_dialog_last_show_time", 0L);
            // If the interval has not elapsed, dialogShown stays false, so the notification prompt
            // or update check below may still run.
            if (System.currentTimeMillis() - lastShowTime > showInterval) {
                dialogShown = true;
                // The show time is stored before the dialog opens, so the interval counts from
                // this attempt.
                PreferencesUtils.set(activity, "home_dialog_last_show_time", System.currentTimeMillis());
                // A big image picks the image-only dialog; otherwise the text dialog is used with
                // title, content and a small image. Neither dialog can be cancelled.
                if (!TextUtils.isEmpty(dialogBigImg)) {
                    EasyTypeImageDialogFragment.newInstance().img(dialogBigImg).type(dialogType).action(dialogAction).args(dialogArgs).cancelable(false).show(activity);
                } else {
                    EasyTypeDialogFragment.newInstance()
                            .title(dialogTitle)
                            .content(dialogContent)
                            .img(dialogImg)
                            .type(dialogType)
                            .action(dialogAction)
                            .args(dialogArgs)
                            .positiveButton(R.string.dialog_look, null)
                            .negativeButton(android.R.string.cancel, null)
                            .cancelable(false)
                            .show(activity);
                }
            }
        }

        // 弹出开启推送弹框
        if (!dialogShown && !EasyPreferences.isStoreVerify(activity) && !TextUtils.isEmpty(PackageManagerUtils.getMetaDataValue(activity, "UMENG_MESSAGE_SECRET"))  && PreferencesUtils.get(activity, "notification_enable_ignore", 0) == 0 && PreferencesUtils.get(activity, "app_open_times", 0) % 4 == 3 && !PushNotificationUtils.areNotificationsEnabled(activity, null)) {
            dialogShown = true;
            // The count is captured once and used for both the negative button label and its click
            // handler.
            int times = PreferencesUtils.get(activity, "app_open_times", 0);
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .message(R.string.tips_notification_enable_message)
                    .positiveButton(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                            // Opens the system notification settings with request code 1234.
                            // onActivityResult here only forwards results to SocialUtils.
                            EasyPermission.startAppNotificationSettings(activity, 1234);
                        }
                    })
                    .negativeButton(times >= 10 ? R.string.tips_notification_enable_ignore : android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                            if (times >= 10) {
                                PreferencesUtils.set(activity, "notification_enable_ignore", 1);
                            }
                        }
                    }).show(activity);
        }

        // 自动检查更新
        if (!dialogShown) {
            // Marked shown so the update check counts as this pass's single prompt.
            dialogShown = true;
            AutoUpdateHttpClient.autoUpdate(activity, false);
        }

        // 跳转
        if (BundleUtils.hasExtra(getIntent(), "splash_type") && BundleUtils.hasExtra(getIntent(), "splash_action")) {
            String title = BundleUtils.getExtra(getIntent(), "splash_title", "");
            String type = BundleUtils.getExtra(getIntent(), "splash_type", "");
            String action = BundleUtils.getExtra(getIntent(), "splash_action", "");
            String args = BundleUtils.getExtra(getIntent(), "splash_args", "");
            EasyTypeAction.startAction(activity, (TextUtils.isEmpty(title) ? "" : title), (TextUtils.isEmpty(type) ? "" : type), (TextUtils.isEmpty(action) ? "" : action), (TextUtils.isEmpty(args) ? "" : args));
        }

        // 加载预加载配置
        if (this.needPreload) {
            // The token login result feeds a flatMap onto the preload list request, which runs on
            // io. Both the success value and any error are discarded.
            UserBaseHttpClient.tokenLogin(activity).observeOn(Schedulers.io()).flatMap(new Function<JsonObject, ObservableSource<EasyListEvent<Preload>>>() {
                @Override
                public ObservableSource<EasyListEvent<Preload>> apply(JsonObject jsonObject) throws Throwable {
                    return PreloadHttpClient.preloadList(activity);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> dataEvent) throws Throwable {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                }
            });
        }

        // GoogleUmp
        if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            GoogleUmpUtils.loadAndShowConsentFormIfRequired(activity, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. The flag is cleared before relaunching so the
        // new instance does not restart again. The launch intent carries FLAG_ACTIVITY_CLEAR_TASK,
        // and this instance finishes.
        if (!ActivityUtils.isDestroyed(activity) && PreferencesUtils.get(activity, "restart_app", 0) == 1) {
            PreferencesUtils.set(activity, "restart_app", 0);
            startActivity(PackageManagerUtils.getLaunchIntentForPackage(activity, getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the hold and zoom-out animations. The exit buttons of both back-key dialogs
        // call this method too.
        finish(R.anim.easy_hold, R.anim.easy_zoom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so exit happens only through a dialog button or
        // the double-click helper.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The stored version of the last invite defaults to "0". For example, a stored "0"
            // with current version 12 makes the invite eligible.
            long verCode = Integer.parseInt(PreferencesUtils.get(activity, "back_comment_invite_ver_code", "0"));
            long lastVerCode = PackageManagerUtils.getVersionCode(activity);
            if (verCode < lastVerCode && !EasyPreferences.isStoreVerify(activity)) {
                // The press counter grows on every back press while the invite is eligible, and it
                // persists across versions.
                PreferencesUtils.set(activity, "back_comment_invite_show_times", PreferencesUtils.get(activity, "back_comment_invite_show_times", 0) + 1);
                int modNum = PreferencesUtils.get(activity, "back_comment_invite_mod_num", 5);
                // Fires when count % (modNum + 1) == modNum. With the default modNum of 5, the 5th
                // press qualifies (5 % 6 == 5). Storing the current version then stops further
                // invites until the version code rises.
                if (PreferencesUtils.get(activity, "back_comment_invite_show_times", 0) % (modNum + 1) == modNum) {
                    PreferencesUtils.set(activity, "back_comment_invite_ver_code", lastVerCode);
                    EasyAlertDialogFragment.newInstance()
                            .title(R.string.dialog_notice)
                            .message(R.string.comment_invite_content)
                            .positiveButton(R.string.comment_invite_ok, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment fragment, int which) {
                                    MarketUtils.openAppDetail(activity);
                                }
                            }).neutralButton(R.string.comment_invite_feedback, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment fragment, int which) {
                                    // Feedback opens through EasyTypeAction as a "class" target
                                    // with args naming this screen as its source.
                                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "custom=from_main_activity");
                                }
                            }).negativeButton(R.string.dialog_exit, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment fragment, int which) {
                                    onBackPressed();
                                }
                            })
                            .show(activity);
                    // Returning here consumes the key without also showing the exit dialog.
                    return true;
                }
            }
            if (showExitDialog) {
                EasyAlertDialogFragment.newInstance()
                        .title(R.string.dialog_notice)
                        .content(R.string.tips_sure_to_exit)
                        .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                onBackPressed();
                            }
                        }).negativeButton(android.R.string.cancel, null).show(activity);
            } else {
                // Without the exit dialog, the helper is given the "click again to exit" message.
                ClickUtils.doubleClickExit(activity, getString(R.string.tips_click_again_to_exit));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards every activity result, including request 1234, to the social sharing helper after
     * the superclass handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 回调Activity结果
        SocialUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the social sharing helper once the superclass teardown has run.
        SocialUtils.release(activity);
    }

    @Override
    public void setStatusBar(int color, View toolbar) {
        super.setStatusBar(color, toolbar);
    }

    @Override
    public void setNavigationBar(int color, View titlebar, View bottomNavigationView) {
        // When a bottom nav bar exists, it is passed as the title-bar view and colored snowColor,
        // ignoring the color and titlebar supplied by the caller.
        if (ViewFindUtils.findView(view, R.id.main_bottomnavbar) != null) {
            super.setNavigationBar(ContextCompat.getColor(activity, R.color.snowColor), ViewFindUtils.findView(view, R.id.main_bottomnavbar), bottomNavigationView);
        } else {
            super.setNavigationBar(color, titlebar, bottomNavigationView);
        }
    }
}
