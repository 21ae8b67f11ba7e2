/*
 * Shows an about screen with the app version, a description and a set of contact and link rows,
 * and answers taps on those rows. onCreate inflates the layout and fills each row through setItem.
 * setItem hides rows whose value is blank and routes taps on visible rows to onClick, which opens
 * a URL action or a social share. The title bar's unlabeled right item opens a menu of diagnostic
 * actions for the device token, push and stored social access tokens. SocialShareHelper receives
 * this activity's results and is released in onDestroy, so share callbacks must flow through here.
 */
package com.dalviria.easyandroid.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import cn.drabevex.android.R;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.device.NotificationHelper;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class EasyAboutActivity extends ShareTokenActivity implements View.OnClickListener {

    public void setItem(int viewId, String tips, String value) {
        if (!TextUtils.isEmpty(value.trim())) {
            if (URLUtil.isNetworkUrl(value)) {
                ViewBinder.setText(this, viewId, TextUtils.isEmpty(tips) ? "" : tips);
            } else {
                ViewBinder.setText(this, viewId, !TextUtils.isEmpty(tips) ? (tips + " : " + value) : value);
            }
            // Only rows that stay visible get this activity as their click listener.
            ViewBinder.setOnClickListener(this, viewId, this);
        } else {
            ViewBinder.setVisibility(this, viewId, View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the share helper finish flows that returned from another app.
        SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share helper is released after super.onDestroy so it no longer holds this activity.
        SocialShareHelper.release(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is dropped, so one press can't open two
        // screens.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.about_website) {
            // The URL rows rebuild the same address that setItem checked, using EasyHttp.getUrl.
            // They pass it to EasyTypeAction as a "url" action, with the row's title.
            EasyTypeAction.startAction(this, getString(R.string.about_website_tip), "url", EasyHttp.getUrl(this, getString(R.string.url_website)).toString());
        } else if (v.getId() == R.id.about_service_agreement) {
            EasyTypeAction.startAction(this, getString(R.string.about_service_agreement), "url", EasyHttp.getUrl(this, getString(R.string.url_service_agreement)).toString());
        } else if (v.getId() == R.id.about_service_policy) {
            EasyTypeAction.startAction(this, getString(R.string.about_service_policy), "url", EasyHttp.getUrl(this, getString(R.string.url_service_policy)).toString());
        } else if (v.getId() == R.id.about_weixin) {
            // A true return shows the copied toast and a false return shows the not-installed
            // toast. Weibo and QQ below show a toast only on false.
            if (SocialShare.shareToWeixin(this, null)) {
                ToastUtils.showToast(this, R.string.tips_weixin_copyed);
            } else {
                ToastUtils.showToast(this, R.string.social_weixin_not_install);
            }
        } else if (v.getId() == R.id.about_weibo) {
            if (!SocialShare.shareToWeibo(this, null)) {
                ToastUtils.showToast(this, R.string.social_weibo_not_install);
            }
        } else if (v.getId() == R.id.about_qq_group) {
            if (!SocialShare.shareToQqGroup(this, null)) {
                ToastUtils.showToast(this, R.string.social_qq_not_install);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // Without a title bar in the layout, the diagnostic menu is never reachable.
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_about);
            titleBar.addLeftItem(new TitleBar.BackItem(this));
            // The right item has an empty label, so it is an unlabeled tap target.
            titleBar.addRightItem(new TitleBar.BaseItem("") {

                @Override
                public void onItemClick(View item) {
                    // The list is rebuilt on every tap, so the token entries match what is stored
                    // at that moment. onClick matches these same label strings, so each label must
                    // stay identical in both places.
                    final ArrayList<String> items = new ArrayList<>();
                    items.add("复制设备号");
                    items.add("测试推送");
                    items.add("启动推送");
                    // Each access-token entry is offered only when its preference holds a
                    // non-empty value.
                    if (!TextUtils.isEmpty(SharedPrefs.getString(EasyAboutActivity.this, "social_weixin_accesstoken", ""))) {
                        items.add("微信AccessToken");
                    }
                    if (!TextUtils.isEmpty(SharedPrefs.getString(EasyAboutActivity.this, "social_qq_accesstoken", ""))) {
                        items.add("QQ AccessToken");
                    }
                    if (!TextUtils.isEmpty(SharedPrefs.getString(EasyAboutActivity.this, "social_sina_accesstoken", ""))) {
                        items.add("微博AccessToken");
                    }
                    // The array order defines the which index that the listener receives.
                    EasyAlertDialogFragment.newInstance()
                            .setItems(items.toArray(new String[items.size()]), new EasyAlertDialogFragment.ClickListener() {
                                @SuppressLint("CheckResult")
                                @Override
                                public void onClick(EasyAlertDialogFragment fragment, int which) {

                                    // Entries are matched by label rather than by index, because
                                    // the optional token entries shift the positions.
                                    if (TextUtils.equals(items.get(which), "复制设备号")) {
                                        // The "" prefix turns a missing channel into the text
                                        // "null" instead of a null reference. Channel "x" with
                                        // token "abc" copies "x_abc".
                                        String channel = "" + AppInfoUtils.getMetaString(EasyAboutActivity.this, "UMENG_CHANNEL");
                                        String deviceToken = UmengPushHelper.getDeviceToken(getApplicationContext());
                                        // The clipboard is written and the "copied" toast shown
                                        // only for a non-empty token.
                                        if (!TextUtils.isEmpty(deviceToken)) {
                                            ClipboardUtils.copyText(EasyAboutActivity.this, channel + "_" + deviceToken);
                                            ToastUtils.showToast(EasyAboutActivity.this, "设备号已复制 " + channel + "_" + deviceToken);
                                        }
                                    }

                                    if (TextUtils.equals(items.get(which), "测试推送")) {
                                        // Sends a push to this device's own token with the
                                        // "go_app" action and shows the server's message as a
                                        // toast. The error consumer does nothing, so a failed
                                        // request shows no feedback.
                                        PushApi.sendPush(EasyAboutActivity.this, "测试推送", "你收到了一条推送消息", UmengPushHelper.getDeviceToken(EasyAboutActivity.this), "", "go_app", "", "").observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                                            @Override
                                            public void accept(BaseResult result) throws Throwable {
                                                ToastUtils.showToast(EasyAboutActivity.this, result.message);
                                            }
                                        }, new Consumer<Throwable>() {

                                            @Override
                                            public void accept(Throwable throwable) throws Throwable {
                                            }

                                        });
                                    }
                                    if (TextUtils.equals(items.get(which), "启动推送")) {
                                        // Push is enabled only when the notification channels
                                        // allow notifications. Otherwise the notification settings
                                        // screen opens with request code 1234.
                                        if (NotificationHelper.areChannelNotificationsEnabled(EasyAboutActivity.this, getPackageName())) {
                                            UmengPushHelper.enablePush(getApplicationContext(), null);
                                        } else {
                                            EasyPermission.openNotificationSettings(EasyAboutActivity.this, 1234);
                                        }
                                    }
                                    // Each token entry copies the stored preference value and
                                    // shows the same success toast.
                                    if (TextUtils.equals(items.get(which), "微信AccessToken")) {
                                        ClipboardUtils.copyText(EasyAboutActivity.this, SharedPrefs.getString(EasyAboutActivity.this, "social_weixin_accesstoken", ""));
                                        ToastUtils.showToast(EasyAboutActivity.this, "复制成功");
                                    }
                                    if (TextUtils.equals(items.get(which), "QQ AccessToken")) {
                                        ClipboardUtils.copyText(EasyAboutActivity.this, SharedPrefs.getString(EasyAboutActivity.this, "social_qq_accesstoken", ""));
                                        ToastUtils.showToast(EasyAboutActivity.this, "复制成功");
                                    }
                                    if (TextUtils.equals(items.get(which), "微博AccessToken")) {
                                        ClipboardUtils.copyText(EasyAboutActivity.this, SharedPrefs.getString(EasyAboutActivity.this, "social_sina_accesstoken", ""));
                                        ToastUtils.showToast(EasyAboutActivity.this, "复制成功");
                                    }
                                }
                            })
                            .showSafely(EasyAboutActivity.this);
                }
            });
        }

        // 用户协议、隐私政策监听
        ViewBinder.setOnClickListener(this, R.id.about_service_agreement, this);
        // Both legal rows also get their listener in setItem below when their URL is not blank. If
        // the URL is blank, setItem hides the row instead.
        ViewBinder.setOnClickListener(this, R.id.about_service_policy, this);

        // The version text is "v " followed by the package's versionName.
        ViewBinder.setText(this, R.id.about_app_version, "v " + AppInfoUtils.getPackageInfo(this).versionName);

        // The contact values are looked up by resource name, and any that are blank leave their
        // row hidden. The three URL rows pass full addresses, so they display only their tips.
        setItem(R.id.about_weixin, getString(R.string.about_weixin_tip), ResourceStrings.getString(this, "weixin_name"));
        setItem(R.id.about_weibo, getString(R.string.about_weibo_tip), ResourceStrings.getString(this, "weibo_name"));
        setItem(R.id.about_qq_group, getString(R.string.about_qq_group_tip), ResourceStrings.getString(this, "qq_group_number"));
        setItem(R.id.about_website, getString(R.string.about_website_tip), EasyHttp.getUrl(this, getString(R.string.url_website)).toString());
        setItem(R.id.about_service_agreement, getString(R.string.about_service_agreement), EasyHttp.getUrl(this, getString(R.string.url_service_agreement)).toString());
        setItem(R.id.about_service_policy, getString(R.string.about_service_policy), EasyHttp.getUrl(this, getString(R.string.url_service_policy)).toString());

        ViewBinder.setText(this, R.id.about_app_desc, getString(R.string.about_app_desc));
    }
}
