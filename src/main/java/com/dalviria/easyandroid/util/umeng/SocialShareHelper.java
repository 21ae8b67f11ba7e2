/*
 * Wraps the Umeng social SDK for setup, third-party login, result forwarding and sharing. Sharing
 * goes through share, which uses the SDK only when the social_enable preference is "1" and the
 * platform has an app id. Otherwise it falls back to SocialShare, with text from getShareText and
 * images from getImagePaths. requestShareBoard first asks for storage permission and lets
 * PermissionShareCallback open the board, whose platform taps come back into share. Preferences in
 * SharedPrefs override several defaults, such as the share title, topic, link inclusion and share
 * host.
 */
package com.dalviria.easyandroid.util.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.PackageUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.util.encryption.Md5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no state of its own beyond what the SDK and SharedPrefs
 * hold.
 */
public class SocialShareHelper {

    /**
     * 初始化三方分享sdk及三方登录
     *
     * @param context
     */
    public static void initPlatforms(Context context) {
        UMShareConfig umShareConfig = new UMShareConfig();
        // Makes the SDK authorize the user before getPlatformInfo returns profile data, which is
        // the call getUserInfo makes.
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        // Applies the config to the SDK instance. The platform keys below take app ids as plain
        // resource strings and secrets through getDecryptedString.
        UMShareAPI.get(context).setShareConfig(umShareConfig);
        // QQ appid appsecret
        PlatformConfig.setQQZone(ResourceStrings.getString(context, "social_qq_appid"),
                ResourceStrings.getDecryptedString(context, "social_qq_appsecret"));
        // 微信 appid appsecret
        PlatformConfig.setWeixin(ResourceStrings.getString(context, "social_weixin_appid"),
                ResourceStrings.getDecryptedString(context, "social_weixin_appsecret"));
        // 新浪微博 appid appsecret 回调地址
        PlatformConfig.setSinaWeibo(ResourceStrings.getString(context, "social_sina_appid"),
                ResourceStrings.getDecryptedString(context, "social_sina_appsecret"),
                "https://sns.whalecloud.com/sina2/callback");
    }

    /**
     * 第三方平台授权，获取用户信息
     *
     * @param activity
     * @param platform
     * @param listener
     */
    public static void getUserInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Returns without ever calling the listener when an argument is null or the client app is
        // missing. In the missing-client case, isPlatformInstalled has already shown a toast for
        // the listed platforms.
        if (activity == null || platform == null || !isPlatformInstalled(activity, platform)) {
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }

    /**
     * 将三方返回结果转交给友盟
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            // Forwards the activity result so the SDK can finish a login or share it started. A
            // null activity is ignored.
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void release(Activity activity) {
        if (activity != null) {
            // Frees the SDK state held for this activity; a null activity is ignored.
            UMShareAPI.get(activity).release();
        }
    }

    /**
     * 检测对应三方是否已配置appid
     *
     * @param context
     * @param platform
     * @return
     */
    public static boolean isPlatformConfigured(Context context, SHARE_MEDIA platform) {
        // Only the app id is checked, never the secret, and each platform family reads its own
        // key. For example, QQ with an empty social_qq_appid gives false, while a platform outside
        // these five families, or null, always gives true.
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
            if (TextUtils.isEmpty(ResourceStrings.getString(context, "social_qq_appid"))) {
                return false;
            }
        }

        if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            if (TextUtils.isEmpty(ResourceStrings.getString(context, "social_weixin_appid"))) {
                return false;
            }
        }

        if (SHARE_MEDIA.SINA == platform) {
            if (TextUtils.isEmpty(ResourceStrings.getString(context, "social_sina_appid"))) {
                return false;
            }
        }

        if (SHARE_MEDIA.FACEBOOK == platform) {
            if (TextUtils.isEmpty(ResourceStrings.getString(context, "social_facebook_appid"))) {
                return false;
            }
        }

        if (SHARE_MEDIA.TWITTER == platform) {
            if (TextUtils.isEmpty(ResourceStrings.getString(context, "social_twitter_appid"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测对应三方客户端是否已安装，未安装时提示
     *
     * @param context
     * @param platform
     * @return
     */
    public static boolean isPlatformInstalled(Context context, SHARE_MEDIA platform) {
        // A client counts as installed when its package has a launch intent. A missing client
        // shows a platform-specific toast as a side effect before false is returned, so callers
        // need not show their own.
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
            if (!PackageUtils.hasLaunchIntent(context, "com.tencent.mobileqq")) {
                ToastUtils.show(context, R.string.social_qq_not_install);
                return false;
            }
        }
        if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            if (!PackageUtils.hasLaunchIntent(context, "com.tencent.mm")) {
                ToastUtils.show(context, R.string.social_weixin_not_install);
                return false;
            }
        }
        if (SHARE_MEDIA.SINA == platform) {
            if (!PackageUtils.hasLaunchIntent(context, "com.sina.weibo")) {
                ToastUtils.show(context, R.string.social_weibo_not_install);
                return false;
            }
        }
        if (SHARE_MEDIA.FACEBOOK == platform) {
            if (!PackageUtils.hasLaunchIntent(context, "com.facebook.katana")) {
                ToastUtils.show(context, R.string.social_facebook_not_install);
                return false;
            }
        }
        if (SHARE_MEDIA.TWITTER == platform) {
            if (!PackageUtils.hasLaunchIntent(context, "com.twitter.android")) {
                ToastUtils.show(context, R.string.social_twitter_not_install);
                return false;
            }
        }
        // Platforms not checked above, including null, count as installed.
        return true;
    }

    /**
     * 分享到指定平台；未开启三方分享或平台未配置时，交由通用分享处理
     *
     * @param activity
     * @param media
     * @param shareMedia 分享的内容
     * @param listener   分享结果回调，传入null时使用默认回调
     */
    public static void share(EasyActivity activity, SHARE_MEDIA media, BaseMediaObject shareMedia, UMShareListener listener) {
        // The SDK path needs both the social_enable preference equal to "1", with
        // R.string.social_enable as its default, and an app id for this platform. Failing either,
        // the else branch uses the generic share.
        if (TextUtils.equals(SharedPrefs.getString2(activity, "social_enable", activity.getString(R.string.social_enable)), "1")
                && isPlatformConfigured(activity, media)) {
            // The listener passed in, or the default from getShareListener when it is null,
            // receives the SDK's start, result, error and cancel callbacks.
            ShareAction action = new ShareAction(activity).setPlatform(media)
                    .setCallback(getShareListener(activity, listener));
            // With null content, or a type other than the four handled below, no share starts and
            // the listener is never called.
            if (shareMedia != null) {
                if (shareMedia instanceof UMWeb) {
                    if (media == SHARE_MEDIA.SINA) {
                        // 新浪微博以缩略图加文字(含链接)的形式分享
                        action.withMedia(shareMedia.getThumbImage())
                                .withText(getShareText(activity, shareMedia))
                                .share();
                    } else {
                        // Platforms other than SINA get the web object itself with only the title
                        // as text, so the link travels in the web card instead of the text.
                        action.withMedia((UMWeb) shareMedia)
                                .withText(shareMedia.getTitle())
                                .share();
                    }
                } else if (shareMedia instanceof UMImage) {
                    action.withMedia((UMImage) shareMedia)
                            .withText(shareMedia.getTitle())
                            .share();
                } else if (shareMedia instanceof UMVideo) {
                    action.withMedia((UMVideo) shareMedia)
                            .withText(shareMedia.getTitle())
                            .share();
                } else if (shareMedia instanceof UMusic) {
                    action.withMedia((UMusic) shareMedia)
                            .withText(shareMedia.getTitle())
                            .share();
                }
            }
        } else {
            // The fallback carries the same text the copy-link button copies, plus at most one
            // image path, and hands the target platform to SocialShare. With null content, no text
            // parts are appended and the image list is null.
            SocialShare.shareImagesTo(activity, getShareText(activity, shareMedia),
                    null, getImagePaths(activity, shareMedia), media);
        }

    }

    /**
     * 申请存储权限后打开分享面板
     *
     * @param activity
     * @param shareMedia 分享的内容
     * @param listener   分享结果回调，传入null时使用默认回调
     */
    public static void requestShareBoard(EasyActivity activity, BaseMediaObject shareMedia, UMShareListener listener) {
        // The board is opened only from PermissionShareCallback once WRITE_EXTERNAL_STORAGE is
        // granted. A denial shows a toast and shares nothing.
        EasyPermission.with(activity)
                .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .request(new PermissionShareCallback(activity, shareMedia, listener));
    }

    public static String getShareTitle(Context context) {
        // A saved preference overrides the resource default; getShareDescription follows the same
        // pattern.
        return SharedPrefs.getString2(context, "social_share_title",
                context.getString(R.string.social_share_title));
    }

    public static String getShareDescription(Context context) {
        return SharedPrefs.getString2(context, "social_share_description",
                context.getString(R.string.social_share_description));
    }

    public static String getShareText(Context context, BaseMediaObject shareMedia) {
        ShareTextBuilder builder = new ShareTextBuilder();
        if (shareMedia != null) {
            // Each part is appended only when non-empty, in the order topic, title, description,
            // link. For example, topic "news", title "Hi", no description and a web link L give
            // "#news# Hi \nL".
            String topic = SharedPrefs.getString2(context, "share_topic", "");
            if (!TextUtils.isEmpty(topic)) {
                builder.append("#" + topic + "# ");
            }
            if (!TextUtils.isEmpty(shareMedia.getTitle())) {
                builder.append(shareMedia.getTitle() + " \n");
            }
            if (!TextUtils.isEmpty(shareMedia.getDescription())) {
                builder.append(shareMedia.getDescription() + " \n");
            }
            if (shareMedia instanceof UMWeb) {
                // The link is included unless the share_with_link preference holds something other
                // than "1". Non-web content never gets a link.
                if (TextUtils.equals(SharedPrefs.getString2(context, "share_with_link", "1"), "1")) {
                    builder.append(shareMedia.toUrl());
                }
            }
        }
        return builder.toString();
    }

    public static UMShareListener getShareListener(Context context, UMShareListener listener) {
        // A caller's listener is returned unchanged. A null listener is replaced by a default that
        // toasts on start, toasts on error with the throwable's message appended, and ignores
        // results and cancels.
        if (listener == null) {
            listener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    ToastUtils.show(context,
                            context.getString(R.string.social_share_error) + throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }

                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    ToastUtils.show(context, R.string.social_share_start);
                }
            };
        }
        return listener;
    }

    public static List<String> getImagePaths(Context context, BaseMediaObject shareMedia) {
        UMImage image = null;
        // Web content contributes its thumbnail and image content contributes itself. Any other
        // type, or web content without a thumbnail, leaves image null and leads to a null result.
        if (shareMedia instanceof UMWeb && shareMedia.getThumbImage() != null) {
            image = shareMedia.getThumbImage();
        } else if (shareMedia instanceof UMImage) {
            image = (UMImage) shareMedia;
        }
        // An existing local file takes precedence over a URL, and a URL is used only if URLUtil
        // sees it as http or https. The result holds one entry, or is null when neither case
        // applies, and callers pass that null on unchanged.
        if (image != null && image.asFileImage() != null && image.asFileImage().exists()) {
            List<String> paths = new ArrayList<>();
            paths.add(image.asFileImage().getAbsolutePath());
            return paths;
        } else if (image != null && image.asUrlImage() != null && URLUtil.isNetworkUrl(image.asUrlImage())) {
            List<String> paths = new ArrayList<>();
            paths.add(image.asUrlImage());
            return paths;
        }
        return null;
    }

    public static SHARE_MEDIA[] getDisplayList(Context context) {
        // The five platform tiles appear on the board in this order. The list is not filtered by
        // configuration or installation; those checks happen later in share.
        List<SHARE_MEDIA> medias = new ArrayList<>();
        medias.add(SHARE_MEDIA.QQ);
        medias.add(SHARE_MEDIA.QZONE);
        medias.add(SHARE_MEDIA.WEIXIN);
        medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        medias.add(SHARE_MEDIA.SINA);
        return medias.toArray(new SHARE_MEDIA[medias.size()]);
    }

    public static String buildShareUrl(Context context) {
        String host = SharedPrefs.getString2(context, "share_url", "http://share.example");
        // The path segment is the MD5 of the current time in milliseconds, so calls made in
        // different milliseconds get different segments.
        String title = "" + System.currentTimeMillis();
        title = Md5Utils.md5(title);
        String url = host + "/" + title + "?d=share";
        // Attaches the uid, read from the userId cookie stored for the app's server URL, and the
        // package name through EasyHttp's param calls, then turns the result into a string.
        return EasyHttp.getUrl(context, url)
                .param("uid", EasyHttpCookie.getCookie(AppConfig.getServerUrl(context), "userId"))
                .param("pkgname", context.getPackageName()).toString();
    }
}
