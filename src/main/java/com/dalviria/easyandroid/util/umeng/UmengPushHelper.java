/*
 * Connects the Umeng push SDK and turns incoming custom payloads into actions or local
 * notifications. initPush installs click and message handlers that both feed handleCustomMessage
 * and differ only in whether a notification may be shown; PushAgentActivity reaches the same path
 * through handleCustomAction. Tag, alias and enable helpers act on the PushAgent obtained from the
 * application context, and the tag and alias ones return early while app notifications are off.
 * showPushNotification can download an icon on a background thread and attaches a PendingIntent
 * from buildPendingIntent.
 */
package com.dalviria.easyandroid.util.umeng;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.EasyTypeActionActivity;
import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.NotificationHelper;
import com.dalviria.easyandroid.helper.image.BitmapUtils;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.textcodec.StringUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Hashtable;

import okhttp3.Response;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * The class-level CheckResult suppression covers the Rx subscribe calls whose Disposable is
 * discarded.
 */
@SuppressLint("CheckResult")
public class UmengPushHelper {

    /**
     * 友盟推送
     */
    public static void initPush(final Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.setNotificationPlaySound(1);
        //当用户点击通知栏或者自定义消息透传的时候会进来
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(final Context context, final UMessage msg) {
                // A tapped notification with a custom action runs that action directly, with
                // showNotification false, so no second notification is posted.
                handleCustomAction(context, msg.custom);
            }
        });

        //设置自定义消息
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // A silent custom message passes showNotification true, so a payload carrying
                // pushTitle or pushMessage becomes a local notification instead of an immediate
                // action.
                handleCustomMessage(context, msg.custom, true);
            }
        });
        // The registration outcome is only logged; on success the SDK passes the device token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                AppLog.debug("push register success , " + s);
            }

            @Override
            public void onFailure(String s, String s1) {
                AppLog.debug("push register failure , " + s + " , " + s1);
            }
        });

    }

    //注册厂商通道
    public static void registerVendorChannels(final Application context) {
        // 注册小米推送
        if (!TextUtils.isEmpty(context.getString(R.string.push_xiaomi_id))) {
            // Each vendor channel is registered only when its id string resource is non-empty, so
            // a blank resource leaves that channel off. Huawei and vivo take only the application;
            // the others also read an id/key pair from resources.
            MiPushRegistar.register((Context) context, context.getString(R.string.push_xiaomi_id), context.getString(R.string.push_xiaomi_key));
        }
        // 注册华为推送
        if (!TextUtils.isEmpty(context.getString(R.string.push_huawei_appid))) {
            HuaWeiRegister.register((Application) context);
        }
        // 注册魅族推送
        if (!TextUtils.isEmpty(context.getString(R.string.push_meizu_appid))) {
            MeizuRegister.register((Context) context, context.getString(R.string.push_meizu_appid), context.getString(R.string.push_meizu_appkey));
        }
        //注册OPPO推送
        if (!TextUtils.isEmpty(context.getString(R.string.push_oppo_appkey))) {
            OppoRegister.register((Context) context, context.getString(R.string.push_oppo_appkey), context.getString(R.string.push_oppo_appsecret));
        }

        //注册VIVO推送
        if (!TextUtils.isEmpty(context.getString(R.string.push_vivo_appid))) {
            VivoRegister.register((Context) context);
        }
    }

    //添加标签
    public static void addTags(Context context, String tag) {
        // Returns without calling the SDK when app notifications are off or the tag is empty;
        // every tag and alias method has the same notification gate. The callback only logs the
        // result.
        if (!NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null) || TextUtils.isEmpty(tag))
            return;
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                AppLog.printObject("addTag " + isSuccess + " , " + result);
            }
        }, tag);
    }

    //添加带权重标签
    public static void addWeightedTags(Context context, String tag, Integer value) {
        if (!NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null) || tag == null) {
            return;
        }
        // Wraps the one tag and its weight in a one-entry Hashtable, e.g. tag "vip" with 3 gives
        // {vip=3}. value must be non-null, because Hashtable rejects null values.
        Hashtable<String, Integer> _weightedTags = new Hashtable<>();
        _weightedTags.put(tag, value);
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.getTagManager().addWeightedTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                AppLog.printObject("addTag " + isSuccess + " , " + result);
            }
        }, _weightedTags);
    }

    //删除标签
    public static void removeTags(Context context, String tag) {
        if (!NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null) || TextUtils.isEmpty(tag))
            return;
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                AppLog.printObject("deleteTag " + isSuccess + " , " + result);
            }
        }, tag);
    }

    //删除带权重标签
    public static void removeWeightedTags(Context context, String tag) {
        // Deletes by tag name alone; no weight is needed.
        if (!NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null) || TextUtils.isEmpty(tag))
            return;
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.getTagManager().deleteWeightedTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                AppLog.printObject("deleteTag " + isSuccess + " , " + result);
            }
        }, tag);
    }

    //添加别名
    public static void addAlias(final Context context, String alias, String type) {
        // Both alias and type must be non-empty. enablePush relies on this to skip the alias step
        // when no alias was stored.
        if (!NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null) || TextUtils.isEmpty(alias) || TextUtils.isEmpty(type))
            return;
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.addAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                AppLog.printObject("addAlias " + isSuccess + " , " + message);
            }
        });
    }

    //删除别名
    public static void removeAlias(Context context, String alias, String type) {
        if (!NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null) || TextUtils.isEmpty(alias) || TextUtils.isEmpty(type))
            return;
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        // Mirrors addAlias: same gate, and the callback only logs.
        mPushAgent.deleteAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                AppLog.printObject("removeAlias " + isSuccess + " , " + message);
            }
        });
    }

    /**
     * 取消所有推送
     */
    public static void disablePush(final Context context, final IUmengCallback callback) {
        // Disables push with no notification check, logs, then passes the SDK result to the
        // optional callback; a null callback is allowed.
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                AppLog.printObject("PushAgent disable success");
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(String s, String s1) {
                AppLog.printObject("PushAgent disable failure");
                if (callback != null) callback.onFailure(s, s1);
            }
        });
    }

    /**
     * 开启所有推送
     */
    public static void enablePush(final Context context, final IUmengCallback callback) {
        // When app notifications are disabled, nothing is enabled; push is disabled instead, and
        // the caller's callback gets the disable result.
        if (NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null)) {
            //设置消息免打扰
            PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
            mPushAgent.onAppStart();
            // The arguments are start hour, start minute, end hour and end minute, so
            // do-not-disturb runs from 1:00 to 6:00.
            mPushAgent.setNoDisturbMode(1, 0, 6, 0);
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    AppLog.printObject("PushAgent enable success , deviceToken" + PushAgent.getInstance(context.getApplicationContext()).getRegistrationId());

                    if (callback != null) callback.onSuccess();
                    // Runs after the caller's callback. It binds the alias stored under
                    // "umeng_push_alias" with type "yiyuan"; an empty stored value makes addAlias
                    // return at once.
                    addAlias(context.getApplicationContext(), SharedPrefs.getString2(context.getApplicationContext(), "umeng_push_alias", ""), "yiyuan");
                }

                @Override
                public void onFailure(String s, String s1) {
                    AppLog.printObject("PushAgent enable failure , deviceToken" + PushAgent.getInstance(context.getApplicationContext()).getRegistrationId());
                    if (callback != null) callback.onFailure(s, s1);
                }
            });
        } else {
            disablePush(context, callback);
        }
    }

    //处理自定义消息
    public static void handleCustomMessage(final Context context, final String custom, final boolean showNotification) {
        // just("") with subscribeOn(io) and observeOn(main) only defers the work by one async hop.
        // The lambda itself runs on the main thread, so the action or notification starts there,
        // and the caller returns before any of it runs.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    try {
                        AppLog.printObject("msg.custom ： " + custom);
                        // Payloads without a "type" key are ignored. Exceptions in the body are
                        // caught and logged, and the empty error consumer takes Rx errors.
                        ArrayMap<String, String> mapArgs = IntentArgsParser.parseArgs(custom);
                        if (mapArgs != null && mapArgs.containsKey("type")) {
                            // When no "args" value was parsed, the whole raw custom string is
                            // passed on as args.
                            if (TextUtils.isEmpty(mapArgs.get("args"))) {
                                mapArgs.put("args", custom);
                            }
                            //如果当前网络不是wifi环境且自定义操作为下载，不做过多处理
                            if ("download".equalsIgnoreCase(mapArgs.get("type"))
                                    && !NetworkUtils.isWifiConnected(context.getApplicationContext())) {
                                return;
                            }
                            //是否展示
                            if ((!TextUtils.isEmpty(mapArgs.get("pushTitle")) || !TextUtils.isEmpty(mapArgs.get("pushMessage"))) && showNotification && NotificationHelper.areChannelNotificationsEnabled(context.getApplicationContext(), null)) {
                                showPushNotification(context, mapArgs);
                            } else {
                                EasyTypeAction.startAction(context, mapArgs.get("title"), mapArgs.get("type"), mapArgs.get("action"), mapArgs.get("args"));
                            }
                        }
                    } catch (Exception e) {
                        AppLog.debug("handleCustomMessage error , " + custom + " , " + e);
                    }
                }, error -> {
                });
    }

    //处理自定义操作
    public static void handleCustomAction(final Context context, final String custom) {
        // Click path: showNotification is false, so the action always runs directly and no
        // notification is posted.
        handleCustomMessage(context, custom, false);
    }

    //显示手动通知信息
    private static void showPushNotification(final Context context, final ArrayMap<String, String> map) {
        if (map != null) {
            // Built first so the icon, fallback and text-only paths all attach the same
            // PendingIntent.
            final PendingIntent pendingIntent = buildPendingIntent(context, map);
            String url = TextUtils.isEmpty(map.get("pushIcon")) ? "" : map.get("pushIcon");
            // The icon is downloaded only when pushIcon is non-empty and WRITE_EXTERNAL_STORAGE is
            // granted; otherwise a text-only notification is posted.
            if (!TextUtils.isEmpty(url) && EasyPermission.hasPermissions(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String finalUrl = url;

                // defer makes the blocking HTTP call run at subscription time on the io scheduler,
                // not on the calling thread.
                Observable.defer((Supplier<ObservableSource<String>>) () -> {
                    Response response = EasyHttp.get(context.getApplicationContext())
                            .url(finalUrl)
                            .execute();
                    String fileName = finalUrl.indexOf("?") > 0 ? finalUrl.substring(0, finalUrl.indexOf("?")) : finalUrl;
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    // A rejected name closes the response and emits an error, so the saved file
                    // stays inside the hidden image directory; the error path then posts a
                    // text-only notification.
                    if (!isPlainFileName(fileName)) {
                        response.close();
                        return Observable.error(new IllegalArgumentException("invalid file name: " + fileName));
                    }
                    return Observable.just(FileDownloadUtils.saveFile(context.getApplicationContext(), response, FileCache.getHiddenImgDir(context.getApplicationContext()), fileName).getAbsolutePath());
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            // First decoded at 120x120 to test the shape. An image wider than 1.5
                            // times its height, e.g. 300x180 (300 > 270), is decoded again at
                            // 720x720. Both branches post the same notification and differ only in
                            // the bitmap size.
                            Bitmap bitmap = BitmapUtils.decodeFileScaled(s, 120, 120);
                            //宽图使用更大尺寸的图片
                            if (bitmap.getWidth() > bitmap.getHeight() * 1.5) {
                                bitmap = BitmapUtils.decodeFileScaled(s, 720, 720);
                                NotificationHelper.createBuilder(context.getApplicationContext())
                                        .setTag(map.get("msg_id"))
                                        .setLargeIcon(bitmap)
                                        .setContentTitle(StringUtils.fromHtml(map.get("pushTitle")))
                                        .setContentText(StringUtils.fromHtml(map.get("pushMessage")))
                                        .setContentIntent(pendingIntent)
                                        .show();
                            } else {
                                NotificationHelper.createBuilder(context.getApplicationContext())
                                        .setTag(map.get("msg_id"))
                                        .setLargeIcon(bitmap)
                                        .setContentTitle(StringUtils.fromHtml(map.get("pushTitle")))
                                        .setContentText(StringUtils.fromHtml(map.get("pushMessage")))
                                        .setContentIntent(pendingIntent)
                                        .show();
                            }
                        }, e -> {
                            // Any failure in download, save, decode or posting ends here and posts
                            // the notification without a large icon.
                            NotificationHelper
                                    .createBuilder(context.getApplicationContext())
                                    .setTag(map.get("msg_id"))
                                    .setContentTitle(StringUtils.fromHtml(map.get("pushTitle")))
                                    .setContentText(StringUtils.fromHtml(map.get("pushMessage")))
                                    .setContentIntent(pendingIntent)
                                    .show();
                        });
            } else {
                // Same thread hop as handleCustomMessage, so the text-only notification is also
                // posted later on the main thread.
                Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(it -> {
                            NotificationHelper
                                    .createBuilder(context.getApplicationContext())
                                    .setTag(map.get("msg_id"))
                                    .setContentTitle(StringUtils.fromHtml(map.get("pushTitle")))
                                    .setContentText(StringUtils.fromHtml(map.get("pushMessage")))
                                    .setContentIntent(pendingIntent)
                                    .show();
                        }, error -> {
                        });
            }
        }
    }


    /**
     * Reads the registration id (device token) from the PushAgent singleton.
     */
    public static String getDeviceToken(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        return mPushAgent.getRegistrationId();
    }

    /**
     * Accepts a bare name only: rejects "." and "..", forward and back slashes, and NUL
     * characters.
     */
    private static boolean isPlainFileName(String fileName) {
        return !".".equals(fileName)
                && !"..".equals(fileName)
                && fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && fileName.indexOf('\0') < 0;
    }

    /**
     * The tap target is chosen by "type", matched ignoring case; the first three branches also
     * need a non-empty "action". Anything else, including a known type with an empty action, goes
     * to EasyTypeActionActivity with title, type, action and args. Each branch takes a fresh
     * request code from NotificationHelper, so pending intents for different notifications stay
     * distinct instead of replacing one another. Flags are 0.
     */
    private static PendingIntent buildPendingIntent(final Context context, ArrayMap<String, String> mapArgs) {
        if (EasyTypeAction.TYPE_URL.equalsIgnoreCase(mapArgs.get("type")) && !TextUtils.isEmpty(mapArgs.get("action"))) {
            return PendingIntent.getActivity(
                    context.getApplicationContext(),
                    NotificationHelper.nextPendingIntentRequestCode(context),
                    new Intent(context.getApplicationContext(), EasyWebActivity.class)
                            .putExtra("title", mapArgs.get("title"))
                            .putExtra("url", mapArgs.get("action"))
                            .putExtra("args", mapArgs.get("args")),
                    0);
        } else if (EasyTypeAction.TYPE_CLASS.equalsIgnoreCase(mapArgs.get("type")) && !TextUtils.isEmpty(mapArgs.get("action"))) {
            // The target package is "pkgname" when present and non-empty, else this app; the class
            // name is resolved through resolveResourceText.
            String pkg = (mapArgs.containsKey("pkgname") && !TextUtils.isEmpty(mapArgs.get("pkgname"))) ? mapArgs.get("pkgname") : context.getApplicationContext().getPackageName();
            return PendingIntent.getActivity(
                    context.getApplicationContext(),
                    NotificationHelper.nextPendingIntentRequestCode(context),
                    new Intent()
                            .setClassName(pkg, EasyTypeAction.resolveResourceText(context.getApplicationContext(), mapArgs.get("action")))
                            .putExtra("title", mapArgs.get("title"))
                            .putExtra("args", mapArgs.get("args")),
                    0);
        } else if (EasyTypeAction.TYPE_APP.equalsIgnoreCase(mapArgs.get("type")) && !TextUtils.isEmpty(mapArgs.get("action"))) {
            // Here "action" is a package name, and its launch intent carries title and args.
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(mapArgs.get("action"));
            return PendingIntent.getActivity(
                    context.getApplicationContext(),
                    NotificationHelper.nextPendingIntentRequestCode(context),
                    intent
                            .putExtra("title", mapArgs.get("title"))
                            .putExtra("args", mapArgs.get("args")),
                    0);
        } else {
            return PendingIntent
                    .getActivity(
                            context.getApplicationContext(),
                            NotificationHelper.nextPendingIntentRequestCode(context),
                            new Intent(context.getApplicationContext(), EasyTypeActionActivity.class)
                                    .putExtra("title", mapArgs.get("title"))
                                    .putExtra("type", mapArgs.get("type"))
                                    .putExtra("action", mapArgs.get("action"))
                                    .putExtra("args", mapArgs.get("args")),
                            0);
        }
    }
}
