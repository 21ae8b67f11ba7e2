/*
 * Builds the app's settings screen and dispatches taps on its rows. onCreate wires click and
 * switch listeners, then decides which rows are visible from manifest meta-data, string resources,
 * shared preferences and the distribution channel. The push switch mirrors the system notification
 * state and is re-synced in onResume. onClick routes each row by view id to update checks, cache
 * clearing, sharing, rating, feedback, contact, recommendations or about. The share flow shortens
 * a URL, then opens a share board. SocialShareHelper gets activity results forwarded to it and is
 * released in onDestroy.
 */
package com.dalviria.easyandroid.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.AutoUpdateChecker;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlRequests;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.MarketUtils;
import com.dalviria.easyandroid.device.NotificationHelper;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.helper.image.BitmapUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.util.res.ResourceLookup;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class EasySettingActivity extends ShareTokenActivity implements View.OnClickListener {
    /**
     * Kept as a field so onResume can re-sync it after the user returns from the system
     * notification settings.
     */
    SwitchCompat switchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_activity);
            titleBar.addLeftItem(new TitleBar.BackItem(this));
        }

        // The activity itself is the click listener for every row, and onClick tells the rows
        // apart by view id.
        ViewBinder.setOnClickListener(this, R.id.setting_check_update, this);
        ViewBinder.setOnClickListener(this, R.id.setting_clear_cache, this);

        ViewBinder.setOnClickListener(this, R.id.setting_feedback, this);
        ViewBinder.setOnClickListener(this, R.id.setting_contact, this);
        ViewBinder.setOnClickListener(this, R.id.setting_haoping, this);
        ViewBinder.setOnClickListener(this, R.id.setting_share, this);
        ViewBinder.setOnClickListener(this, R.id.setting_app_recommend, this);
        ViewBinder.setOnClickListener(this, R.id.setting_about, this);

        // The push row shows only when the manifest meta-data holds a non-empty
        // UMENG_MESSAGE_SECRET.
        ViewBinder.setVisible(this, R.id.setting_push_switch, !TextUtils.isEmpty(AppInfoUtils.getMetaString(this, "UMENG_MESSAGE_SECRET")));
        // Visibility comes from a string resource that must equal exactly "1", so it is fixed per
        // build rather than per user.
        ViewBinder.setVisible(this, R.id.setting_goods_search_dialog_switch, TextUtils.equals(getString(R.string.setting_goods_search_dialog_switch_layout_visible), "1"));

        // Feedback is offered only once the push helper reports a non-empty device token.
        ViewBinder.setVisible(this, R.id.setting_feedback, !TextUtils.isEmpty(UmengPushHelper.getDeviceToken(this)));
        ViewBinder.setVisible(this, R.id.setting_contact, !TextUtils.isEmpty(ResourceStrings.getString(this, "qq_group_number")));
        // Both conditions must hold: the stored flag (default "0") must be "1", and
        // AppConfig.shouldShowAd must be false.
        ViewBinder.setVisible(this, R.id.setting_app_recommend, TextUtils.equals(SharedPrefs.getString2(this, "setting_app_recommend_layout_visible", "0"), "1") && !AppConfig.shouldShowAd(this));

        // This runs after the setVisible calls above, so on API levels below 19 it overrides
        // whatever they chose for the push row.
        if (Build.VERSION.SDK_INT < 19) {
            ViewBinder.setVisibility(this, R.id.setting_push_switch, View.GONE);
        }

        // Also runs after the visibility calls, so for the "google" channel (compared
        // case-insensitively) the update and recommend rows end up hidden whatever was set
        // earlier.
        if ("google".equalsIgnoreCase(AppInfoUtils.getMetaString(this, "UMENG_CHANNEL"))) {
            ViewBinder.setVisibility(this, R.id.setting_check_update, View.GONE);
            ViewBinder.setVisibility(this, R.id.setting_app_recommend, View.GONE);
        }

        switchPush = ViewBinder.findView(this, R.id.setting_push_switch);
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the switch disagrees with the system notification state, open the notification settings instead
                if (isChecked) {
                    // Turning the switch on only enables push when notifications are already
                    // allowed; otherwise the user is sent to the notification settings, and
                    // onResume later resets the switch to the real state.
                    if (NotificationHelper.areChannelNotificationsEnabled(EasySettingActivity.this, EasySettingActivity.this.getPackageName())) {
                        UmengPushHelper.enablePush(EasySettingActivity.this.getApplicationContext(), null);
                    } else {
                        EasyPermission.openNotificationSettings(EasySettingActivity.this, 1234);
                    }
                } else {
                    // Mirror case: push is disabled only when notifications are already off; if
                    // they are still on, the settings screen is opened instead.
                    if (!NotificationHelper.areChannelNotificationsEnabled(EasySettingActivity.this, EasySettingActivity.this.getPackageName())) {
                        UmengPushHelper.disablePush(EasySettingActivity.this.getApplicationContext(), null);
                    } else {
                        EasyPermission.openNotificationSettings(EasySettingActivity.this, 1234);
                    }
                }
            }
        });

        SwitchCompat compat = ViewBinder.findView(this, R.id.setting_goods_search_dialog_switch);
        compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as the string "1" or "0", the same format that the checked state is read
                // back from below.
                SharedPrefs.putString2(EasySettingActivity.this, "goods_search_clipboard_dialog_enable", isChecked ? "1" : "0");
            }
        });
        // The listener is attached first, so this initial setChecked stores the same value it just
        // read whenever it flips the switch from its default state.
        compat.setChecked(TextUtils.equals(SharedPrefs.getString2(this, "goods_search_clipboard_dialog_enable", getString(R.string.goods_search_clipboard_dialog_enable)), "1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onActivityResult forwarding so the share helper can drop what it holds
        // for this activity.
        SocialShareHelper.release(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (switchPush != null) {
            // If this changes the state, the push listener fires with a value that now matches the
            // system, so it calls enablePush or disablePush. For example, with notifications
            // allowed and the switch off, it becomes checked and enablePush runs.
            switchPush.setChecked(NotificationHelper.areChannelNotificationsEnabled(this, this.getPackageName()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the social-share helper receive results from share targets started from this
        // screen.
        SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Returns early when ExitHelper.isRapidClick reports true, so a burst of taps is handled
        // at most once.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.setting_check_update) {
            // Every branch logs the same event key, with a label that names the tapped row.
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "检查更新");
            // The update check starts only with a network connection; otherwise only a no-network
            // toast is shown.
            if (NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.show(this, R.string.tips_check_update_begin);
                AutoUpdateChecker.checkUpdate(this, true);
            } else {
                ToastUtils.show(this, R.string.tips_no_network);
            }
        } else if (v.getId() == R.id.setting_clear_cache) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "清除缓存");
            // Cache clearing runs only after the storage permission callback grants access; a
            // denial shows the rationale message instead.
            EasyPermission.with(this)
                    .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .request(new EasyPermission.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode, List<String> perms) {
                            // defer makes the directory clearing run at subscription time, on the
                            // io scheduler, instead of on the main thread while the chain is being
                            // built.
                            Observable.defer(new Supplier<ObservableSource<? extends String>>() {
                                @Override
                                public ObservableSource<? extends String> get() throws Throwable {
                                    FileCache.clearDir(EasySettingActivity.this, FileCache.getBaseDir(EasySettingActivity.this), -1);
                                    return Observable.just("");
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Throwable {
                                            ToastUtils.show(EasySettingActivity.this, R.string.tips_cache_clear_finish);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            ToastUtils.show(EasySettingActivity.this, R.string.tips_cache_clear_finish);
                                        }
                                    });
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, List<String> perms) {
                            ToastUtils.show(EasySettingActivity.this, R.string.easypermission_rationale_dialog_message);
                        }
                    });
        } else if (v.getId() == R.id.setting_share) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "分享好友");
            // The loading dialog stays up until the shortening callback dismisses it as its first
            // step.
            LoadingDialogFragment.newInstance().showIn(EasySettingActivity.this);
            ShortUrlRequests.shortenUrl(EasySettingActivity.this, SocialShareHelper.buildShareUrl(EasySettingActivity.this), new Consumer<DataResult<ShortUrl>>() {
                @Override
                public void accept(DataResult<ShortUrl> shortUrlDataResult) throws Throwable {
                    LoadingDialogFragment.dismissIfShowing(EasySettingActivity.this);
                    // Starts from the long URL and switches to the short one only when code is 0.
                    // For example, a result with code 1 shares the long URL.
                    String shareUrl = shortUrlDataResult.data.getLongUrl();
                    if (shortUrlDataResult.code == 0) {
                        shareUrl = shortUrlDataResult.data.getShortUrl();
                    }
                    String shareTitle = SocialShareHelper.getShareTitle(EasySettingActivity.this);
                    String shareDescription = SocialShareHelper.getShareDescription(EasySettingActivity.this);
                    // A positive drawable id for "share_image" is taken to mean the image exists;
                    // otherwise the web share goes out without a thumbnail.
                    if (ResourceLookup.drawableId(EasySettingActivity.this, "share_image") > 0) {

                        // The image is decoded at a size bounded by the screen's pixel width and
                        // height.
                        Bitmap bitmap = BitmapUtils.decodeResourceScaled(EasySettingActivity.this, ResourceLookup.drawableId(EasySettingActivity.this, "share_image"), EasySettingActivity.this.getResources().getDisplayMetrics().widthPixels, EasySettingActivity.this.getResources().getDisplayMetrics().heightPixels);
                        // The returned bitmap, with a QR code for the chosen share URL added,
                        // replaces the decoded one.
                        bitmap = SocialShare.appendQrCode(EasySettingActivity.this, "", shareUrl, bitmap);
                        UMWeb web = new UMWeb(shareUrl, shareTitle, shareDescription, new UMImage(EasySettingActivity.this, bitmap));
                        SocialShareHelper.requestShareBoard(EasySettingActivity.this, web, null);
                    } else {
                        UMWeb web = new UMWeb(shareUrl, shareTitle, shareDescription, null);
                        SocialShareHelper.requestShareBoard(EasySettingActivity.this, web, null);
                    }
                }
            });
        } else if (v.getId() == R.id.setting_haoping) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "给个好评");
            // Rating sends the user to an app market through MarketUtils, with nothing else to
            // handle.
            MarketUtils.openAppMarket(this);
        } else if (v.getId() == R.id.setting_feedback) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "意见反馈");
            // Opens the feedback screen by its class name through EasyTypeAction.
            EasyTypeAction.startAction(this, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "");
        } else if (v.getId() == R.id.setting_contact) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "联系客服");
            // When the QQ group share returns false, a toast says QQ is not installed.
            if (!SocialShare.shareToQqGroup(EasySettingActivity.this, null)) {
                ToastUtils.show(EasySettingActivity.this, R.string.social_qq_not_install);
            }
        } else if (v.getId() == R.id.setting_app_recommend) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "猜你喜欢");
            // The target URL comes from the stored "url_ad_list" value and falls back to the
            // string resource of the same name.
            EasyTypeAction.startAction(this, getString(R.string.setting_app_recommend), "url", SharedPrefs.getString2(this, "url_ad_list", getString(R.string.url_ad_list)));
        } else if (v.getId() == R.id.setting_about) {
            UmengAnalytics.logEventWithLabel(this, "setting_item_click", "关于");
            // Opens the about screen by its fully qualified class name, the same way as feedback.
            EasyTypeAction.startAction(this, "", "class", "com.dalviria.easyandroid.ui.EasyAboutActivity", "");
        }
    }
}
