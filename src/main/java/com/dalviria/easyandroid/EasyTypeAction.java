/*
 * Turns a (title, type, action, args) description into one concrete step: a background download, a
 * web page, a named activity, another app's launcher, a clipboard copy, opening a file, or a
 * generic intent. Every startAction overload funnels into the seven-argument form, which parses
 * args into key/value fields, copies them as string extras, then lets applyIntentExtras apply the
 * underscore-prefixed keys. The result is true when the step was handed to the system or a helper,
 * and false when type is empty or unknown or no handler exists. String resources can redirect URLs
 * and class names through resolveUrlResource and resolveResourceText.
 */
package com.dalviria.easyandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.storage.FileUtils;
import com.dalviria.easyandroid.http.download.DownloadService;
import com.dalviria.easyandroid.util.res.ResourceLookup;

import java.io.File;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Iterator;

public class EasyTypeAction {
    /**
     * Type names are matched against the type argument ignoring case.
     */
    public static String TYPE_DOWNLOAD = "download";
    public static String TYPE_URL = "url";
    public static String TYPE_CLASS = "class";
    public static String TYPE_APP = "app";
    public static String TYPE_CLIPBOARD = "clipboard";
    public static String TYPE_FILE = "file";
    public static String TYPE_ACTION = "action";

    /**
     * Defaults used when the caller's requestCode is zero or less; each branch that starts an
     * activity for a result has its own.
     */
    public static final int REQUEST_CODE_WEB = 10011;
    public static final int REQUEST_CODE_CLASS = 10012;
    public static final int REQUEST_CODE_APP = 10013;
    public static final int REQUEST_CODE_ACTION = 10014;

    /**
     * Shorthand with empty args, no request code and no result forwarding.
     */
    public static boolean startAction(Context context, String title, String type, String action) {
        return startAction(context, title, type, action, "");
    }

    /**
     * Maps an http or https URL to a string resource, so a link can be redirected to an activity
     * class name; returns null when the URL is of another kind or no resource matches.
     */
    public static String resolveUrlResource(Context context, String action) {
        if (action.trim().startsWith("http:") || action.trim().startsWith("https:")) {
            String url = action;
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            String stringName = url.replace(":", "").replace(".", "_").replace("/", "__");
            if (ResourceLookup.stringId(context, stringName) > 0) {
                return context.getString(ResourceLookup.stringId(context, stringName));
            }
        }
        return null;
    }

    public static boolean startAction(Context context, String title, String type, String action,
                                      String args) {
        // -1 stands for no caller request code, so each branch falls back to its default constant.
        return startAction(context, title, type, action, args, -1, false);
    }

    public static boolean startAction(Context context, String title, String type, String action,
                                      String args, int requestCode) {
        return startAction(context, title, type, action, args, requestCode, false);
    }

    public static boolean startAction(Context context, String title, String type, String action,
                                      String args, int requestCode, boolean forwardResult) {
        // An empty or null type skips every branch and returns false.
        if (!TextUtils.isEmpty(type)) {
            if (TYPE_DOWNLOAD.equalsIgnoreCase(type)) {
                // Concatenating with "" turns a null args into the text "null" before parsing.
                ArrayMap<String, String> fields = IntentArgsParser.parseArgs("" + args);
                boolean withNotification = true;
                boolean install = true;
                boolean open = true;
                // The notification stays on unless the key is present with a value other than "1"
                // or "true".
                if (fields != null && fields.containsKey("showNotification") &&
                        !TextUtils.equals(fields.get("showNotification"), "1") && !TextUtils.equals(fields.get("showNotification"), "true")) {
                    withNotification = false;
                }

                if (fields != null && fields.containsKey("autoInstall")) {
                    install = TextUtils.equals(fields.get("autoInstall"), "1") || TextUtils.equals(fields.get("autoInstall"), "true");
                }

                if (fields != null && fields.containsKey("autoOpen")) {
                    open = TextUtils.equals(fields.get("autoOpen"), "1") || TextUtils.equals(fields.get("autoOpen"), "true");
                }

                // Auto-open is turned off only when both autoInstall and autoOpen are present and
                // not true; e.g. autoInstall=0 alone leaves open true, so autoOpen(true) is
                // passed.
                DownloadService.newDownloadIntent().url(action).autoOpen(install || open)
                        .showNotification(withNotification).start(context);
                return true;
            }

            // A non-network URL with type url matches no later branch and ends at false.
            if (TYPE_URL.equalsIgnoreCase(type) && URLUtil.isNetworkUrl(action)) {
                String className = resolveUrlResource(context, action);
                // A matching resource reroutes the call as a class type with the same args,
                // request code and forwarding.
                if (!TextUtils.isEmpty(className)) {
                    return startAction(context, title, TYPE_CLASS, className, args, requestCode, forwardResult);
                }

                Intent intent = (new Intent(context, EasyWebActivity.class))
                        .putExtra("title", TextUtils.isEmpty(title) ? "" : title)
                        .putExtra("url", TextUtils.isEmpty(action) ? "" : action);
                ArrayMap<String, String> fields = IntentArgsParser.parseArgs("" + args);

                // Every parsed pair becomes a string extra first; applyIntentExtras may then
                // overwrite some of them with typed values or replace the flags.
                for (String key : fields.keySet()) {
                    intent.putExtra(key, fields.get(key));
                }

                applyIntentExtras(intent, fields);

                // From an Activity the page opens for a result. From any other context it needs
                // FLAG_ACTIVITY_NEW_TASK, which is added after applyIntentExtras so that a _flags
                // value cannot remove it.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_WEB);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }

            if (TYPE_CLASS.equalsIgnoreCase(type)) {
                Intent intent = new Intent().putExtra("title", TextUtils.isEmpty(title) ? "" : title);
                ArrayMap<String, String> fields = IntentArgsParser.parseArgs("" + args);

                for (String key : fields.keySet()) {
                    intent.putExtra(key, fields.get(key));
                }

                applyIntentExtras(intent, fields);
                // The target package comes from a pkgname field when given, else this app. The
                // class name is action, or the text of a string resource named after it.
                intent.setClassName(fields != null && fields.containsKey("pkgname") ? fields.get("pkgname") : context.getPackageName(),
                        resolveResourceText(context, action));

                // When no activity resolves, the branch falls out of the chain and returns false.
                if (ActivityUtils.isIntentAvailable(context, intent)) {
                    if (context instanceof Activity) {
                        // Forwarding hands this activity's own result target to the started one,
                        // so no request code is used.
                        if (forwardResult) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            ((Activity) context).startActivity(intent);
                        } else {
                            ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_CLASS);
                        }
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return true;
                }
            } else {
                if (TYPE_APP.equalsIgnoreCase(type)) {
                    // action is a package name; a null launch intent, as for a package that is not
                    // installed, ends at false.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("" + action);
                    ArrayMap<String, String> fields = IntentArgsParser.parseArgs("" + args);

                    if (intent != null) {
                        for (String key : fields.keySet()) {
                            intent.putExtra(key, fields.get(key));
                        }
                    }

                    applyIntentExtras(intent, fields);
                    if (intent != null) {
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_APP);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        return true;
                    }
                } else {
                    Intent intent;
                    // The clipboard action picks the form: "text" copies args as text, "intent"
                    // parses args as an intent URI, "uri" copies args as a Uri; any other value
                    // returns false.
                    if (TYPE_CLIPBOARD.equalsIgnoreCase(type)) {
                        if (TextUtils.equals(action, "text")) {
                            ClipboardUtils.copyText(context, args);
                            return true;
                        }

                        if (TextUtils.equals(action, "intent")) {
                            try {
                                ClipboardUtils.copyIntent(context, intent = Intent.parseUri(args, 0));
                                return true;
                            } catch (URISyntaxException e) {
                                AppLog.logException(e, e.getMessage());
                            }
                        }

                        if (TextUtils.equals(action, "uri")) {
                            ClipboardUtils.copyUri(context, Uri.parse(args));
                            return true;
                        }
                    } else {
                        if (TYPE_FILE.equalsIgnoreCase(type)) {
                            // For an apk path under one particular channel meta value, the file
                            // step is refused with false.
                            if ("google".equalsIgnoreCase(AppInfoUtils.getMetaString(context, "UMENG_CHANNEL")) && action.endsWith("apk")) {
                                return false;
                            }

                            // Installing needs REQUEST_INSTALL_PACKAGES. The callback opens the
                            // file once that is granted, so true here means only that the request
                            // was made.
                            if (action.endsWith("apk")) {
                                EasyPermission.with(context).permissions(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}).request(new InstallPermissionCallback(context, action, title, type, args));
                                return true;
                            }

                            // Other files open through a view intent built by FileUtils, and only
                            // if some app can handle it.
                            intent = FileUtils.createViewIntent(context, new File(action));
                            if (ActivityUtils.isIntentAvailable(context, intent)) {
                                context.startActivity(intent);
                                return true;
                            }
                        } else if (TYPE_ACTION.equalsIgnoreCase(type)) {
                            intent = new Intent();
                            ArrayMap<String, String> fields = IntentArgsParser.parseArgs("" + args);
                            // With a data field, action becomes the intent action and the field
                            // its Uri. Without one, action itself is the Uri for ACTION_VIEW, e.g.
                            // action "tel:123" gives ACTION_VIEW with data tel:123.
                            if (fields.containsKey("data")) {
                                intent.setAction(action);
                                intent.setData(Uri.parse(fields.get("data")));
                            } else {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(action));
                            }

                            Iterator action_iterator = fields.keySet().iterator();

                            while (action_iterator.hasNext()) {
                                String action_key = (String) action_iterator.next();
                                intent.putExtra(action_key, fields.get(action_key));
                            }

                            applyIntentExtras(intent, fields);
                            // pkgname limits resolution to that package.
                            if (fields != null && fields.containsKey("pkgname")) {
                                intent.setPackage(fields.get("pkgname"));
                            }

                            if (ActivityUtils.isIntentAvailable(context, intent)) {
                                if (context instanceof Activity) {
                                    ((Activity) context).startActivityForResult(intent,
                                            requestCode > 0 ? requestCode : REQUEST_CODE_ACTION);
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the text of the string resource named after action with dots turned into
     * underscores, e.g. "com.x.Main" looks up "com_x_Main". With an empty action or no such
     * resource, action is returned unchanged.
     */
    public static String resolveResourceText(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            String stringName = action.replace(".", "_");
            if (ResourceLookup.stringId(context, stringName) > 0) {
                return context.getString(ResourceLookup.stringId(context, stringName));
            }
        }
        return action;
    }

    // Applies the special keys (_flags, _category and the typed extra lists) found in the parsed args.
    private static void applyIntentExtras(Intent intent, ArrayMap<String, String> fields) {
        // Each special key runs in its own try block, so a failure in one is swallowed and the
        // others still run. The typed keys hold a comma list of other field names, and each named
        // field's value is put under its own name; e.g. fields count=3 and _integer=count replace
        // the string extra "3" with the int 3.
        for (String key : fields.keySet()) {
            try {
                if (TextUtils.equals(key, "_flags")) {
                    // setFlags replaces every flag set so far rather than adding to them.
                    intent.setFlags(Integer.parseInt(fields.get(key)));
                }
            } catch (Exception e) {
            }

            try {
                if (TextUtils.equals(key, "_category")) {
                    intent.addCategory(fields.get(key));
                }
            } catch (Exception e) {
            }

            try {
                if (TextUtils.equals(key, "_boolean")) {
                    // Boolean.parseBoolean never throws; a listed name with no field gives false.
                    String[] names = fields.get(key).split(",");
                    for (String arg : names) {
                        intent.putExtra(arg, Boolean.parseBoolean(fields.get(arg)));
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (TextUtils.equals(key, "_integer")) {
                    String[] names = fields.get(key).split(",");

                    for (String arg : names) {
                        // A missing or non-numeric value throws, which ends this list but keeps
                        // the extras already put from it.
                        intent.putExtra(arg, Integer.parseInt(fields.get(arg)));
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (TextUtils.equals(key, "_float")) {
                    String[] names = fields.get(key).split(",");

                    for (String arg : names) {
                        intent.putExtra(arg, Float.parseFloat(fields.get(arg)));
                    }
                }
            } catch (Exception e) {
            }

            try {
                // Same pattern as the blocks above, written with continue.
                if (!TextUtils.equals(key, "_double")) {
                    continue;
                }

                String[] names = fields.get(key).split(",");

                for (String arg : names) {
                    intent.putExtra(arg, Double.parseDouble(fields.get(arg)));
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Serializable holder for the same four strings that startAction takes; every field is null
     * until its setter is called.
     */
    public static class TypeActionArgs implements Serializable {
        private String title;
        private String type;
        private String action;
        private String args;

        public TypeActionArgs() {
        }

        public String getAction() {
            return this.action;
        }

        public String getArgs() {
            return this.args;
        }

        public String getTitle() {
            return this.title;
        }

        public String getType() {
            return this.type;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setArgs(String args) {
            this.args = args;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
