package cn.drabevex.easyandroid;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.download.DownloadService;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.ClipboardUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Map;

public class EasyTypeAction {
    public static String TYPE_URL = "url";
    public static String TYPE_APP = "app";
    public static String TYPE_CLASS = "class";
    public static String TYPE_ACTION = "action";
    public static String TYPE_REQUEST = "request";
    public static String TYPE_CLIPBOARD = "clipboard";
    public static String TYPE_DOWNLOAD = "download";
    public static String TYPE_FILE = "file";
    public static String TYPE_POSTER = "poster";

    public static final int REQUEST_CODE_URL = 10011;
    public static final int REQUEST_CODE_CLASS = 10012;
    public static final int REQUEST_CODE_APP = 10013;
    public static final int REQUEST_CODE_ACTION = 10014;
    public static final int REQUEST_CODE_POSTER = 10015;

    public static class TypeActionArgs implements Serializable {
        private String title;
        private String type;
        private String action;
        private String args;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getArgs() {
            return args;
        }

        public void setArgs(String args) {
            this.args = args;
        }
    }

    public static boolean startAction(Context context, String title, String type, String action) {
        return startAction(context, title, type, action, "");
    }

    public static boolean startAction(Context context, String title, String type, String action, String args) {
        return startAction(context, title, type, action, args, -1, false);
    }

    public static boolean startAction(Context context, String title, String type, String action, String args, int requestCode) {
        return startAction(context, title, type, action, args, requestCode, false);
    }

    public static boolean startAction(Context context, String title, String type, String action, String args, int requestCode, boolean forwardResult) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (TYPE_CLIPBOARD.equalsIgnoreCase(type)) {
            if (context instanceof EasyActivity) {
                if (TextUtils.equals(action, "text")) {
                    ClipboardUtils.copyToClipboard(((EasyActivity) context), args, null);
                    return true;
                }
                if (TextUtils.equals(action, "intent")) {
                    try {
                        ClipboardUtils.copyToClipboard(((EasyActivity) context), Intent.parseUri(args, 0), null);
                        return true;
                    } catch (URISyntaxException e) {
                        LogUtils.e(e, e.getMessage());
                    }
                }
                if (TextUtils.equals(action, "uri")) {
                    ClipboardUtils.copyToClipboard(((EasyActivity) context), Uri.parse(args), null);
                    return true;
                }
            }
        } else if (TYPE_DOWNLOAD.equalsIgnoreCase(type)) {
            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(args + "");
            boolean showNotification = params == null || !params.containsKey("showNotification") || TextUtils.equals(params.get("showNotification"), "1") || TextUtils.equals(params.get("showNotification"), "true");
            boolean autoInstall = !(params != null && params.containsKey("autoInstall") && !TextUtils.equals(params.get("autoInstall"), "1") && !TextUtils.equals(params.get("autoInstall"), "true"));
            boolean autoOpen = !(params != null && params.containsKey("autoOpen") && !TextUtils.equals(params.get("autoOpen"), "1") && !TextUtils.equals(params.get("autoOpen"), "true"));

            DownloadService.newDownloadIntent()
                    .url(action)
                    .autoOpen(autoInstall || autoOpen)
                    .showNotification(showNotification)
                    .start(context);
            return true;
        } else if (TYPE_FILE.equalsIgnoreCase(type)) {
            if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL")) && action.endsWith("apk")) {
                return false;
            }
            if (action.endsWith("apk") && context instanceof EasyActivity) {
                EasyPermission.with(((EasyActivity) context))
                        .permissions("android.permission.REQUEST_INSTALL_PACKAGES")
                        .askAlertContent(R.string.easypermission_request_install_packages)
                        .neverAskAlertContent(R.string.easypermission_request_install_packages)
                        .start(new EasyPermission.PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, String[] permissions) {
                                Intent intent = FileUtils.getFileIntent(context, new File(action));
                                if (ActivityUtils.hasIntentActivity(context, intent)) {
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions) {
                                PendingIntent pendingIntent = PendingIntent.getService(context, action.hashCode(), new Intent(context, DownloadService.class).putExtra("title", title).putExtra("type", "file").putExtra("action", action).putExtra("args", ""), 0);
                                PushNotificationUtils.with(context).tag(action)
                                        .contentTitle(title).contentText(context.getString(R.string.download_finish) + " " + 100 + "%")
                                        .progress(100, 100)
                                        .contentIntent(pendingIntent)
                                        .actions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, action.endsWith("apk") ? context.getString(R.string.download_click_to_install) : context.getString(R.string.download_click_to_open), pendingIntent)})
                                        .channelId(context.getPackageName() + ".update")
                                        .send();
                            }
                        });
                return true;
            } else {
                Intent intent = FileUtils.getFileIntent(context, new File(action));
                if (ActivityUtils.hasIntentActivity(context, intent)) {
                    context.startActivity(intent);
                    return true;
                }
            }
        } else if (TYPE_URL.equalsIgnoreCase(type) && URLUtil.isNetworkUrl(action)) {
            //处理目标类型进行跳转
            String className = EasyTypeAction.exchangeUrlToClassName(context, action);
            if (!TextUtils.isEmpty(className)) {
                return startAction(context, title, TYPE_CLASS, className, args, requestCode, forwardResult);
            }

            Intent intent = new Intent(context, EasyWebActivity.class);
            intent.putExtra("title", TextUtils.isEmpty(title) ? "" : title);
            intent.putExtra("url", action);

            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(args + "");
            for (Map.Entry<String, String> en : params.entrySet()) {
                intent.putExtra(en.getKey(), en.getValue());
            }
            if (TextUtils.equals(ConfigUtils.getConfig(context, "open_with_browser_when_store_verify"), "1") && EasyPreferences.isStoreVerify(context)) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(EasyHttp.url(context, action).params(params).toString()));
            }
            intentExtraCast(intent, params);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_URL);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } else if (TYPE_CLASS.equalsIgnoreCase(type)) {
            Intent intent = new Intent();
            intent.putExtra("title", TextUtils.isEmpty(title) ? "" : title);
            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(args + "");
            for (Map.Entry<String, String> en : params.entrySet()) {
                intent.putExtra(en.getKey(), en.getValue());
            }
            intentExtraCast(intent, params);
            intent.setClassName(params != null && params.containsKey("pkgname") ? params.get("pkgname") : context.getPackageName(), exchangeClassName(context, action));
            if (ActivityUtils.hasIntentActivity(context, intent)) {
                if (context instanceof Activity) {
                    if (forwardResult) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        ((Activity) context).startActivity(intent);
                    } else {
                        ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_CLASS);
                    }
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }
        } else if (TYPE_APP.equalsIgnoreCase(type)) {
            //获取应用的启动Intent，未安装时为null
            Intent intent = PackageManagerUtils.getLaunchIntentForPackage(context, action + "");
            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(args + "");
            if (intent != null) {
                for (Map.Entry<String, String> en : params.entrySet()) {
                    intent.putExtra(en.getKey(), en.getValue());
                }
            }
            intentExtraCast(intent, params);
            if (intent != null) {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_APP);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }
        } else if (TYPE_ACTION.equalsIgnoreCase(type)) {
            Intent intent = new Intent();
            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(args + "");
            if (params.containsKey("data")) {
                intent.setAction(action);
                intent.setData(Uri.parse(params.get("data")));
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action));
            }

            for (Map.Entry<String, String> en : params.entrySet()) {
                intent.putExtra(en.getKey(), en.getValue());
            }
            intentExtraCast(intent, params);
            if (params != null && params.containsKey("pkgname")) {
                intent.setPackage(params.get("pkgname"));
            }
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_ACTION);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } else if (TYPE_POSTER.equalsIgnoreCase(type)) {
            Intent intent = new Intent(context, ImageDetailListActivity.class).putExtra("image", action);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_POSTER);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } else if (TYPE_REQUEST.equalsIgnoreCase(type)) {
            if (context instanceof EasyActivity) {
                LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show((EasyActivity) context);
            }
            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(args + "");
            EasyHttp.post(context).url(action).params(params).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject jsonObject) throws Throwable {
                    if (context instanceof EasyActivity) {
                        LoadingDialogFragment.dismissCurrent((EasyActivity) context);
                    }
                    if (GsonUtils.get(jsonObject, "code", -1) == 0 && GsonUtils.hasJsonObject(jsonObject, "data")) {
                        String type = GsonUtils.get(GsonUtils.getJsonObject(jsonObject, "data"), "type", "");
                        String action = GsonUtils.get(GsonUtils.getJsonObject(jsonObject, "data"), "action", "");
                        String args = GsonUtils.get(GsonUtils.getJsonObject(jsonObject, "data"), "args", "");
                        EasyTypeAction.startAction(context, "", type, action, args);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    if (context instanceof EasyActivity) {
                        LoadingDialogFragment.dismissCurrent((EasyActivity) context);
                    }
                    ToastUtils.show(context, throwable.getMessage());
                }
            });
            return true;
        }
        return false;
    }

    public static String exchangeClassName(Context context, String className) {
        if (!TextUtils.isEmpty(className)) {
            String key = className.replace(".", "_");
            if (ResourceUtils.getStringId(context, key) > 0) {
                return context.getString(ResourceUtils.getStringId(context, key));
            }
        }
        return className;
    }

    public static String exchangeUrlToClassName(Context context, String url) {
        if (URLUtil.isNetworkUrl(url.trim())) {
            url = url.trim();
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            url = url.replace(":", "").replace(".", "_").replace("/", "__");
            if (ResourceUtils.getStringId(context, url) > 0) {
                return context.getString(ResourceUtils.getStringId(context, url));
            }
        }
        return null;
    }


    private static void intentExtraCast(Intent intent, ArrayMap<String, String> params) {
        for (Map.Entry<String, String> en : params.entrySet()) {
            try {
                if (TextUtils.equals(en.getKey(), "_flags")) {
                    intent.setFlags(Integer.parseInt(params.get(en.getKey())));
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(en.getKey(), "_category")) {
                    intent.addCategory(params.get(en.getKey()));
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(en.getKey(), "_boolean")) {
                    for (String k : en.getValue().split(",")) {
                        intent.putExtra(k, Boolean.parseBoolean(params.get(k)));
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(en.getKey(), "_integer")) {
                    for (String k : en.getValue().split(",")) {
                        intent.putExtra(k, Integer.parseInt(params.get(k)));
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(en.getKey(), "_float")) {
                    for (String k : en.getValue().split(",")) {
                        intent.putExtra(k, Float.parseFloat(params.get(k)));
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(en.getKey(), "_double")) {
                    for (String k : en.getValue().split(",")) {
                        intent.putExtra(k, Double.parseDouble(params.get(k)));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
