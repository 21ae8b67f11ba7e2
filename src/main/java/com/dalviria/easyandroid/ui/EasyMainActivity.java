/*
 * Main home screen that, after onCreate sets its layout, runs a chain of startup steps in
 * initData, each gated by values in shared preferences, resource ids or intent extras. These steps
 * record the version and web user agent, start push and update checks, fill a web container, wire
 * a floating button, show a promo dialog or a notification prompt, forward a splash action, clean
 * caches or ask for storage access, publish dynamic shortcuts and show a policy agreement dialog.
 * The dialogShown field is shared by the promo and notification steps so that only one of them
 * appears per run. The lifecycle overrides pass activity results to the share helper and release
 * it on destroy, and the back key goes through an exit confirmation.
 */
package com.dalviria.easyandroid.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.AutoUpdateChecker;
import cn.drabevex.android.notification.NotificationApi;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.umeng.socialize.PlatformConfig;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.EasyWebFragment;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.dialog.EasyTypeBigImageDialogFragment;
import com.dalviria.easyandroid.dialog.EasyTypeDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.NotificationHelper;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.util.res.DimenUtils;
import com.dalviria.easyandroid.util.res.ResourceLookup;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.squareview.SquareImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyMainActivity extends ShareTokenActivity {

    /**
     * Set to true by whichever of the promo dialog or the notification prompt shows first, so the
     * other one is skipped. Nothing in this class resets it, so a later initData call on the same
     * instance shows neither of them.
     */
    protected boolean dialogShown = false;

    @Override
    public void initData() {
        SocialShareHelper.initPlatforms(getApplicationContext());
        // The version code is prefixed with "" so the int is stored through the string preference
        // API.
        SharedPrefs.putString2(this, "last_ver_code", "" + AppInfoUtils.getVersionCode(this));
        // A WebView is created here only to read the default user agent string. It is destroyed
        // right after the read so it does not keep holding resources.
        WebView userAgentWebView = new WebView(this);
        SharedPrefs.putString2(this, "user_agent", "" + userAgentWebView.getSettings().getUserAgentString());
        userAgentWebView.destroy();

        UmengPushHelper.enablePush(getApplicationContext(), null);

        AutoUpdateChecker.checkUpdate(this, false);

        // 首页神奇图
        if (!TextUtils.isEmpty(SharedPrefs.getString2(this, "home_magic_url", ""))
                && ResourceLookup.viewId(this,"home_magic_layout") > 0) {
            // The fragment is placed only when the stored URL is http or https, the view exists,
            // the view is a ViewGroup that can host a fragment, and it is not already visible.
            // commitNowAllowingStateLoss runs the replace synchronously and does not throw if the
            // state was already saved.
            String magicUrl = SharedPrefs.getString2(this, "home_magic_url", "");
            int id = ResourceLookup.viewId(this,"home_magic_layout");
            View magicLayout = ViewBinder.findView(EasyMainActivity.this, id);
            if (magicLayout != null && URLUtil.isNetworkUrl(magicUrl) && magicLayout.getVisibility()!=View.VISIBLE && magicLayout instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(id, new EasyWebFragment().putArgument("url", magicUrl)).commitNowAllowingStateLoss();
            }
        }
        // This is a fallback for when the cache file directory is missing or empty: the same
        // container gets a fixed URL. If the block above also matched, this replace runs later and
        // supersedes that fragment.
        File fileDir = new File(FileCache.getFileDir(this));
        if((!fileDir.exists() || fileDir.listFiles().length<=0) && ResourceLookup.viewId(this,"home_magic_layout") > 0) {
            String magicUrl = "https://home.example";
            int id = ResourceLookup.viewId(this,"home_magic_layout");
            View magicLayout = ViewBinder.findView(EasyMainActivity.this, id);
            if (magicLayout != null && URLUtil.isNetworkUrl(magicUrl) && magicLayout.getVisibility()!=View.VISIBLE && magicLayout instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(id, new EasyWebFragment().putArgument("url", magicUrl)).commitNowAllowingStateLoss();
            }
        }

        // 悬浮按钮
        if (!TextUtils.isEmpty(SharedPrefs.getString2(this, "home_button_type", "")) && !TextUtils.isEmpty(SharedPrefs.getString2(this, "home_button_action", ""))
                && ResourceLookup.viewId(this,"home_button_image") > 0) {
            // The image URL is read without checking whether it is empty. Only the type and action
            // preferences, together with the image view id, decide whether the button is shown.
            String buttonImage = SharedPrefs.getString2(this, "home_button_img", "");
            SquareImageView imageView = ViewBinder.findView(this, ResourceLookup.viewId(this,"home_button_image"));
            if (imageView != null) {
                ImageLoader.with(this)
                        .load(buttonImage)
                        .into(imageView);
            }
            ViewBinder.setVisibility(this, R.id.home_button_layout, View.VISIBLE);
            // The delete button only hides the layout and stores nothing, so the button comes back
            // the next time initData runs.
            ViewBinder.setOnClickListener(this, R.id.home_button_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewBinder.setVisibility(EasyMainActivity.this, R.id.home_button_layout, View.GONE);
                }
            });
            ViewBinder.setOnClickListener(this, R.id.home_button_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preferences are read again at click time, so values changed after
                    // initData are used. The isEmpty checks turn null into "", because
                    // TextUtils.isEmpty is also true for null.
                    String buttonTitle = SharedPrefs.getString2(EasyMainActivity.this, "home_button_title", "");
                    String buttonType = SharedPrefs.getString2(EasyMainActivity.this, "home_button_type", "");
                    String buttonAction = SharedPrefs.getString2(EasyMainActivity.this, "home_button_action", "");
                    String buttonArgs = SharedPrefs.getString2(EasyMainActivity.this, "home_button_args", "");
                    EasyTypeAction.startAction(EasyMainActivity.this, TextUtils.isEmpty(buttonTitle) ? "" : buttonTitle,
                            TextUtils.isEmpty(buttonType) ? "" : buttonType,
                            TextUtils.isEmpty(buttonAction) ? "" : buttonAction,
                            TextUtils.isEmpty(buttonArgs) ? "" : buttonArgs);
                }
            });
        }

        // 首页弹窗
        if (!dialogShown && !TextUtils.isEmpty(SharedPrefs.getString2(this, "home_dialog_type", "")) && !TextUtils.isEmpty(SharedPrefs.getString2(this, "home_dialog_action", ""))) {
            String dialogTitle = SharedPrefs.getString2(this, "home_dialog_title", "");
            String dialogContent = SharedPrefs.getString2(this, "home_dialog_content", "");
            String dialogImage = SharedPrefs.getString2(this, "home_dialog_img", "");
            String dialogBigImage = SharedPrefs.getString2(this, "home_dialog_big_img", "");
            String dialogType = SharedPrefs.getString2(this, "home_dialog_type", "");
            String dialogAction = SharedPrefs.getString2(this, "home_dialog_action", "");
            String dialogArgs = SharedPrefs.getString2(this, "home_dialog_args", "");
            // The throttle works in milliseconds and defaults to 1000. For example, if the dialog
            // was last shown at 5000 with an interval of 1000, it shows again only once the time
            // is past 6000. The default last time of 0 means the first run always qualifies.
            int dialogShowInterval = SharedPrefs.getInt(this, "home_dialog_show_interval", 1000);
            long dialogLastShowTime = SharedPrefs.getLong(this, "home_dialog_last_show_time", 0L);
            if (System.currentTimeMillis() - dialogLastShowTime > dialogShowInterval) {
                dialogShown = true;

                // The timestamp is saved before the dialog is built, so the throttle holds even if
                // showing the dialog fails.
                SharedPrefs.putLong(this, "home_dialog_last_show_time", System.currentTimeMillis());

                // A big image takes precedence over the other layout, and the title, content and
                // small image are then ignored. Both variants are non-cancelable.
                if (!TextUtils.isEmpty(dialogBigImage)) {
                    EasyTypeBigImageDialogFragment.newInstance()
                            .setImage(dialogBigImage)
                            .setType(dialogType)
                            .setAction(dialogAction)
                            .setArgs(dialogArgs)
                            .setCancelableFlag(false)
                            .showSafely(this);
                } else {
                    EasyTypeDialogFragment.newInstance().setTitle(dialogTitle)
                            .setContent(dialogContent)
                            .setImageUrl(dialogImage)
                            .setType(dialogType)
                            .setAction(dialogAction)
                            .setArgs(dialogArgs)
                            .setPositiveTextIdAndListener(R.string.dialog_look, null)
                            .setNegativeTextIdAndListener(R.string.dialog_cancel, null)
                            .setCancelableFlag(false)
                            .showIn(this);
                }
            }
        }

        // 通知打开提示
        if (!dialogShown && !AppConfig.isStoreBuildStale(this) && !TextUtils.isEmpty(AppInfoUtils.getMetaString(this, "UMENG_MESSAGE_SECRET"))
                && SharedPrefs.getInt(this, "notification_enable_ignore", 0) == 0 && SharedPrefs.getInt(this, "app_open_times", 0) % 4 == 3
                && !NotificationHelper.areChannelNotificationsEnabled(this, null)) {
            // The notification prompt needs all of these: a build that is not stale, a non-empty
            // push secret in the manifest meta-data, no earlier ignore, an open count with
            // remainder 3 mod 4 (such as 3, 7, 11 or 15), and disabled notifications.
            dialogShown = true;

            EasyAlertDialogFragment notificationEnableDialog = EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.dialog_notice)
                    .setContentResId(R.string.tips_notification_enable_message)
                    .setPositiveButtonId(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            EasyPermission.openNotificationSettings(EasyMainActivity.this, 1234);
                        }
                    })
                    .setNegativeButtonId(android.R.string.cancel, null);
            // The ignore button is offered only from 10 opens on. Combined with the mod-4 rule, it
            // first appears on open 11, since 10 mod 4 is 2.
            if (SharedPrefs.getInt(this, "app_open_times", 0) >= 10) {
                notificationEnableDialog.setNeutralButtonId(R.string.tips_notification_enable_ignore, new EasyAlertDialogFragment.ClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        // Storing 1 makes the ignore check above fail from now on, so the prompt
                        // never appears again.
                        SharedPrefs.putInt(EasyMainActivity.this, "notification_enable_ignore", 1);
                    }
                });
            }
            notificationEnableDialog.showSafely(this);
        }

        // 跳转启动页
        if (getIntent().hasExtra("splash_type") && getIntent().hasExtra("splash_action")) {
            String splashTitle = getIntent().getStringExtra("splash_title");
            String splashType = getIntent().getStringExtra("splash_type");
            String splashAction = getIntent().getStringExtra("splash_action");
            String splashArgs = getIntent().getStringExtra("splash_args");
            EasyTypeAction.startAction(EasyMainActivity.this, TextUtils.isEmpty(splashTitle) ? "" : splashTitle,
                    TextUtils.isEmpty(splashType) ? "" : splashType,
                    TextUtils.isEmpty(splashAction) ? "" : splashAction,
                    TextUtils.isEmpty(splashArgs) ? "" : splashArgs);
        }

        // 初始化显示未读提醒
        if (TextUtils.equals(SharedPrefs.getString2(this, "show_notification_info", "0"), "1")) {
            // The unread count is requested only when the flag is exactly the string "1".
            NotificationApi.requestUnreadCount(this);
        }

        // 清除过期缓存
        if (EasyPermission.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            Observable.defer(new Supplier<ObservableSource<String>>() {
                @Override
                public ObservableSource<String> get() throws Throwable {
                    // The cleanup runs inside defer, so the file and MediaStore work happens on
                    // the io scheduler when the chain is subscribed below.
                    FileCache.clearDir(EasyMainActivity.this, FileCache.getDataDir(EasyMainActivity.this), 86400); // 清理过期的缓存文件
                    FileCache.clearDir(EasyMainActivity.this, FileCache.getTmpDir(EasyMainActivity.this), -1); // 清理所有临时缓存文件
                    // This deletes image rows from shared storage whose description column equals
                    // this app's package name.
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DESCRIPTION + "= '" + getPackageName() + "'", null);
                    // One placeholder value is emitted only to complete the chain. Both subscriber
                    // callbacks are empty, so the result and any error are dropped.
                    return Observable.just("");
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Throwable {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {

                }
            });
        } else {
            // Every callback here is empty, so granting the permission does not start the cleanup
            // now. The cleanup runs on a later initData once hasPermissions passes.
            EasyPermission.with(this).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .setRationaleCallback(new EasyPermission.RationaleCallback() {
                        @Override
                        public void onRationaleRequired(int requestCode, List<String> deniedPermissions) {
                        }

                        @Override
                        public void onSettingsRequired(int requestCode, List<String> deniedPermissions) {
                        }
                    })
                    .request(new EasyPermission.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode, List<String> permissions) {
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, List<String> permissions) {
                        }
                    });
        }

        // ShortcutManager exists from API 25 (N_MR1), so the version check must stay ahead of
        // getSystemService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && TextUtils.equals(SharedPrefs.getString2(this, "shortcut_enable", "0"), "1")) {
            ShortcutManager shortcutManager = this.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcutList = new ArrayList<>();
            // The shortcuts are read from up to three preference slots, shortcut_1 through
            // shortcut_3, each holding an argument string that IntentArgsParser parses into
            // key/value pairs.
            for (int i = 1; i <= 3; i++) {
                String shortcutArgs = SharedPrefs.getString2(this, "shortcut_" + i, "");
                if (!TextUtils.isEmpty(shortcutArgs)) {
                    SimpleArrayMap<String, String> shortcutArgsArray = IntentArgsParser.parseArgs(shortcutArgs);
                    // A slot is used only if it has the keys id, shortlabel, longlabel, iconid and
                    // classname, and iconid resolves to a drawable resource. A slot that fails any
                    // check is skipped without error.
                    if (shortcutArgsArray != null && shortcutArgsArray.size() > 0
                            && shortcutArgsArray.containsKey("id")
                            && shortcutArgsArray.containsKey("shortlabel")
                            && shortcutArgsArray.containsKey("longlabel")
                            && shortcutArgsArray.containsKey("iconid") && ResourceLookup.drawableId(this, shortcutArgsArray.get("iconid")) > 0
                            && shortcutArgsArray.containsKey("classname")) {
                        dynamicShortcutList.add(new ShortcutInfo.Builder(this, shortcutArgsArray.get("id"))
                                .setShortLabel(shortcutArgsArray.get("shortlabel"))
                                .setLongLabel(shortcutArgsArray.get("longlabel"))
                                .setIcon(Icon.createWithResource(this, ResourceLookup.drawableId(this, shortcutArgsArray.get("iconid"))))
                                .setIntent(new Intent(Intent.ACTION_VIEW).setClassName(shortcutArgsArray.containsKey("pkgname") ? shortcutArgsArray.get("pkgname") : getPackageName(), shortcutArgsArray.get("classname")).putExtra("args", shortcutArgs))
                                .build());
                    }
                }
            }
            // setDynamicShortcuts replaces every existing dynamic shortcut, so an empty list, when
            // no slot is valid, removes the ones published before.
            shortcutManager.setDynamicShortcuts(dynamicShortcutList);
        }

        // The policy dialog shows when it is enabled and the current policy version is higher than
        // the accepted one. For example, with policy version 3 and accepted version 2 it shows,
        // and after the user agrees both are 3, so it stops showing.
        if (TextUtils.equals(SharedPrefs.getString2(this, "user_home_policy_dialog", ""), "1")
                && SharedPrefs.getInt(this, "policy_agreement_vercode", 0) > SharedPrefs.getInt(this, "policy_agreement_allow_vercode", 0)) {
            // The text prefers a localized preference value and falls back to the string resource.
            // Two colored links are then appended, and each opens its agreement URL through
            // EasyTypeAction.
            ShareTextBuilder builder = new ShareTextBuilder(TextHelper.localize(this, SharedPrefs.getLocalizedString(this, "policy_agreement_dialog_tips", getString(R.string.user_login_policy_dialog_message))))
                    .append(getString(R.string.user_login_policy_dialog_agree_tips))
                    .appendStyled(getString(R.string.about_service_agreement),
                            new ForegroundColorSpan(ContextCompat.getColor(this,R.color.easy_action_color)),
                            new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    EasyTypeAction.startAction(EasyMainActivity.this, getString(R.string.about_service_agreement), "url", getString(R.string.url_service_agreement));
                                }
                            })
                    .append(getString(R.string.user_login_policy_agreement_tips_and))
                    .appendStyled(getString(R.string.about_service_policy),
                            new ForegroundColorSpan(ContextCompat.getColor(this,R.color.easy_action_color)),
                            new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    EasyTypeAction.startAction(EasyMainActivity.this, getString(R.string.about_service_policy), "url", getString(R.string.url_service_policy));
                                }
                            });

            int padding = DimenUtils.dpToPx(this, 10.0F);
            TextView messageTextView = new TextView(this);
            // The horizontal padding is twice the vertical one: 20dp left and right and 10dp top
            // and bottom, converted to pixels.
            messageTextView.setPadding(padding * 2, padding, padding * 2, padding);
            // Without LinkMovementMethod, the ClickableSpan links in the message would not respond
            // to taps.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTextView.setLineSpacing(0, 1.2f);
            messageTextView.setTextColor(ContextCompat.getColor(this, R.color.easy_item_text));
            // getDimension already returns pixels, so the unit has to be COMPLEX_UNIT_PX to avoid
            // scaling the size twice.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.easy_text_size_small));
            messageTextView.setText(builder);

            // 显示用户协议
            new AlertDialog.Builder(this).setTitle(R.string.dialog_notice).setView(messageTextView)
                    .setPositiveButton(R.string.user_login_policy_dialog_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copying the current policy version into the accepted key is what
                            // satisfies the version check above on later runs.
                            SharedPrefs.putInt(EasyMainActivity.this, "policy_agreement_allow_vercode", SharedPrefs.getInt(EasyMainActivity.this, "policy_agreement_vercode", 0));
                        }
                    })
                    .setNegativeButton(R.string.user_login_policy_dialog_not_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining closes the activity without saving anything. The dialog
                            // cannot be dismissed any other way, so it appears again on the next
                            // initData.
                            EasyMainActivity.this.finish();
                        }
                    }).setCancelable(false).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on after super so the social share library can finish its own
        // callbacks.
        SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // This finishes with a hold and zoom-out transition instead of the default close
        // animation.
        finishWithAnimation(R.anim.easy_hold, R.anim.easy_zoom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share helper is released after super.onDestroy, so the helper stays usable during
        // the parent's teardown.
        SocialShareHelper.release(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true without calling super consumes the back key press here. ExitHelper
            // decides whether a second press exits, and the default back handling does not see the
            // press.
            ExitHelper.confirmExit(this, getString(R.string.tips_click_again_to_exit));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Another part of the app sets the flag to "1". It is reset to "0" before the config call,
        // so the social platform keys are applied once per change. Finished activities skip this
        // step.
        if (!ActivityUtils.isActivityFinished(this) && TextUtils.equals(SharedPrefs.getString2(this, "sp_social_qq_appid_changed", "0"), "1")) {
            SharedPrefs.putString2(this, "sp_social_qq_appid_changed", "0");
            // The app id is read as a plain string resource, while the secret goes through
            // ResourceStrings' decrypting getter.
            PlatformConfig.setQQZone(ResourceStrings.getString(getApplicationContext(), "social_qq_appid"), ResourceStrings.getDecryptedString(getApplicationContext(), "social_qq_appsecret"));
        }
    }
}
