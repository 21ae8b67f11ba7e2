/*
 * Drives runtime permission requests for EasyActivity and EasyFragment screens. with() builds a
 * PermissionRequest, its setters fill in the request code, permissions and dialog texts, and
 * start() stores the callback and listener in static fields before running. The private start()
 * may first show an explanatory dialog, then launches EasyPermissionActivity for a result. The
 * granted, denied, rationale and never-ask forwarders read those shared fields and report back. A
 * preference flag keyed by the permission array's hash remembers whether the explanatory dialog
 * was accepted or refused. Only one request can be pending at a time, since each start overwrites
 * the shared callback and listener.
 */
package cn.drabevex.easyandroid.easypermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import java.util.Arrays;

/**
 * 权限管理辅助
 */
public class EasyPermission {

    /**
     * Request code used by start() when none is set or the set value is zero or negative.
     */
    public static final int REQUEST_CODE_PERMISSION = 10031;

    /**
     * 创建权限管理实例
     * @param activity activity
     * @return 权限管理
     */
    public static PermissionRequest with(EasyActivity activity) {
        // The activity both launches EasyPermissionActivity and hosts the dialogs, string lookups
        // and preferences.
        return new PermissionRequest(activity);
    }

    /**
     * 创建权限管理实例
     * @param fragment fragment
     * @return 权限管理
     */
    public static PermissionRequest with(EasyFragment fragment) {
        // Dialogs, strings and preferences use the fragment's EasyActivity, while
        // EasyPermissionActivity is launched from the fragment itself so the result returns to it.
        return new PermissionRequest(fragment);
    }

    /**
     * 是否有权限
     * @param context context
     * @param permissions permission
     * @return 有权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // True only when every listed permission passes both checks in checkSelfPermission; an
        // empty list, a null context or a release before Android 6.0 also counts as granted.
        return checkSelfPermission(context, permissions) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有权限
     * @param context context
     * @param permissions permission
     * @return 0 有权限,-1 或 -2 无权限
     */
    public static int checkSelfPermission(final Context context, final String... permissions) {
        // Runtime permissions exist only from API 23, so older releases and a null context are
        // treated as fully granted.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // Stops at the first permission that fails: for [CAMERA, RECORD_AUDIO] with the camera
        // refused, -1 is returned and RECORD_AUDIO is never checked.
        for (String permission : permissions) {
            // -1 means the permission itself is not granted to this app.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("checkSelfPermission -1 "+permission);
                return -1;
            }
            // PermissionChecker also consults app ops, so a permission that is granted but whose
            // app op is blocked yields -2.
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("checkSelfPermission -2 "+permission);
                return -2;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限,结果通过{@link android.app.Activity#onRequestPermissionsResult}返回
     * @param activity activity
     * @param requestCode request code
     * @param permissions permissions
     */
    public static void requestPermissions(final EasyActivity activity, final int requestCode, final String... permissions) {
        // The system result goes to the activity's onRequestPermissionsResult, not through the
        // static callback used by PermissionRequest.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 判断是否拒绝,提供解释
     * @param activity activity
     * @param permissions permissions
     * @return 拒绝权限
     */
    public static boolean shouldShowRationale(final EasyActivity activity, final String... permissions) {
        // Returns true as soon as any one permission should show a rationale; below API 23 there
        // are no runtime prompts, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (rationale) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 跳转到应用权限设置
     * @param activity activity
     * @param requestCode requestCode
     */
    public static void startAppSettings(final EasyActivity activity, final int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's details page, where its permissions can be changed.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到应用通知权限设置
     * @param activity activity
     * @param requestCode requestCode
     */
    public static void startAppNotificationSettings(final EasyActivity activity, final int requestCode) {
        // From API 26 the platform action with EXTRA_APP_PACKAGE is tried first, but only if some
        // activity resolves it.
        if(Build.VERSION.SDK_INT >= 26) {
            Intent notificationIntent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            notificationIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            if (ActivityUtils.hasIntentActivity(activity, notificationIntent)) {
                activity.startActivityForResult(notificationIntent, requestCode);
                return;
            }
        }
        // Keeps the same action name but passes the package and uid under the keys "app_package"
        // and "app_uid"; reached below API 26 or when the first intent did not resolve.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        localIntent.putExtra("app_package", activity.getPackageName());
        localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
        if(ActivityUtils.hasIntentActivity(activity, localIntent)) {
            activity.startActivityForResult(localIntent, requestCode);
            return;
        }
        // If neither notification intent resolves, the general app details page is opened with the
        // same request code.
        startAppSettings(activity, requestCode);
    }

    /**
     * Callback of the pending request, shared by all PermissionRequest instances; set by
     * start(callback, listener) and cleared by the granted and denied forwarders, which do nothing
     * while it is null.
     */
    protected static PermissionCallback callback;
    /**
     * 获取权限回调接口
     */
    public interface PermissionCallback {
        /**
         * 获取权限成功
         * @param requestCode requestCode
         * @param permissions permissions
         */
        void onPermissionGranted(final int requestCode, final String[] permissions);

        /**
         * 获取权限失败
         * @param requestCode requestCode
         * @param permissions permissions
         */
        void onPermissionDenied(final int requestCode, final String[] permissions);
    }

    /**
     * Listener of the pending request, set together with callback; the rationale and never-ask
     * forwarders do nothing while it is null.
     */
    protected static PermissionListener listener;
    /**
     * 权限提示回调接口
     */
    public interface PermissionListener {
        /**
         * 哪些权限提示
         * @param requestCode requestCode
         * @param permissions permissions
         */
        void onShowRationale(final int requestCode, final String[] permissions);

        /**
         * 权限禁止询问
         * @param requestCode requestCode
         * @param permissions permissions
         */
        void onShowNeverAsk(final int requestCode, final String[] permissions);
    }

    /**
     * 转发给PermissionActivity回调获取权限成功
     * @param context context
     * @param requestCode requestCode
     * @param permissions permissions
     */
    public static void onRequestPermissionsGranted(final Context context, final int requestCode, final String[] permissions) {
        // With no request pending the call is ignored, so a second result for the same request is
        // dropped.
        if(callback != null) {
            PermissionCallback permissionCallback = callback;
            // Both shared fields are cleared before the callback runs, so the callback can start a
            // new request without its fields being wiped afterwards.
            callback = null;
            listener = null;
            // Marks the dialog flag for this permission set as accepted (0), so the explanatory
            // dialog is skipped on later requests for the same set.
            setDialogPermissionGranted(context, permissions);
            permissionCallback.onPermissionGranted(requestCode, permissions);
        }
    }

    /**
     * 转发给PermissionActivity回调获取权限失败
     * @param context context
     * @param requestCode requestCode
     * @param permissions permissions
     */
    public static void onRequestPermissionsDenied(final Context context, final int requestCode, final String[] permissions) {
        if(callback != null) {
            PermissionCallback permissionCallback = callback;
            callback = null;
            listener = null;
            // Marks the set as refused (-1): a later request shows the explanatory dialog again,
            // or with askAlertShowOnce is reported denied at once.
            setDialogPermissionDenied(context, permissions);
            permissionCallback.onPermissionDenied(requestCode, permissions);
        }
    }

    /**
     * 转发给PermissionActivity回调哪些权限提示
     * @param context context
     * @param requestCode requestCode
     * @param permissions permissions
     */
    public static void showRationale(final Context context, final int requestCode, final String... permissions) {
        // Leaves callback and listener in place; the default listener from start(callback) then
        // ends the request through onRequestPermissionsDenied.
        if(listener != null) {
            setDialogPermissionDenied(context, permissions);
            listener.onShowRationale(requestCode, permissions);
        }
    }

    /**
     * 转发给PermissionActivity回调权限禁止询问
     * @param context context
     * @param requestCode requestCode
     * @param permissions permissions
     */
    public static void showNeverAsk(final Context context, final int requestCode, final String... permissions) {
        if(listener != null) {
            setDialogPermissionDenied(context, permissions);
            listener.onShowNeverAsk(requestCode, permissions);
        }
    }

    /**
     * 弹窗询问是否允许
     */
    public static class PermissionRequest {
        /**
         * Either an EasyActivity or an EasyFragment; start() uses its runtime type to pick which
         * one launches EasyPermissionActivity.
         */
        private Object activityOrFragment;
        /**
         * Used for dialogs, string resources and preferences, also when the request was built from
         * a fragment.
         */
        private EasyActivity activity;
        /**
         * Zero or negative values are replaced by REQUEST_CODE_PERMISSION only when the request is
         * launched.
         */
        private int requestCode;
        private String[] permissions;
        private String askAlertContent;
        /**
         * When true, a set whose explanatory dialog was refused is reported denied without showing
         * the dialog again.
         */
        private boolean askAlertShowOnce;
        private String neverAskAlertContent;

        public PermissionRequest(final EasyActivity activity) {
            this.activityOrFragment = activity;
            this.activity = activity;
        }

        public PermissionRequest(final EasyFragment fragment) {
            this.activityOrFragment = fragment;
            // The activity is captured here once; askAlertContent(int), neverAskAlertContent(int)
            // and the dialogs rely on it.
            this.activity = fragment.getEasyActivity();
        }

        /**
         * 权限不足提示的文字
         * @param askAlertContentRes 权限不足提示的文字资源
         * @return PermissionRequest
         */
        public PermissionRequest askAlertContent(int askAlertContentRes) {
            this.askAlertContent = activity.getString(askAlertContentRes);
            return this;
        }

        /**
         * 权限不足提示的文字
         * @param askAlertContent 权限不足提示的文字
         * @return PermissionRequest
         */
        public PermissionRequest askAlertContent(String askAlertContent) {
            this.askAlertContent = askAlertContent;
            return this;
        }

        /**
         * 权限不足提示是否只显示一次,如果用户拒绝过本提示则不再显示
         * @param askAlertShowOnce 权限不足提示是否只显示一次,如果用户拒绝过本提示则不再显示
         * @return PermissionRequest
         */
        public PermissionRequest askAlertShowOnce(boolean askAlertShowOnce) {
            this.askAlertShowOnce = askAlertShowOnce;
            return this;
        }

        /**
         * 权限被禁止的提示文字
         * @param neverAskAlertContentRes 权限被禁止的提示文字资源
         * @return PermissionRequest
         */
        public PermissionRequest neverAskAlertContent(int neverAskAlertContentRes) {
            this.neverAskAlertContent = activity.getString(neverAskAlertContentRes);
            return this;
        }

        /**
         * 权限被禁止的提示文字
         * @param neverAskAlertContent 权限被禁止的提示文字
         * @return PermissionRequest
         */
        public PermissionRequest neverAskAlertContent(String neverAskAlertContent) {
            this.neverAskAlertContent = neverAskAlertContent;
            return this;
        }

        /**
         * 请求code
         * @param requestCode 请求code
         * @return PermissionRequest
         */
        public PermissionRequest requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 请求权限
         * @param permissions 权限
         * @return PermissionRequest
         */
        public PermissionRequest permissions(String... permissions) {
            // The array reference is stored as given; its hash keys the dialog flag, so the same
            // permissions in a different order count as a separate set.
            this.permissions = permissions;
            return this;
        }

        private void start() {
            // Without a stored callback no result could be reported, so the request is dropped
            // with only a log line.
            if(callback == null) {
                LogUtils.e("permission callback is null");
                return;
            }
            // The explanatory dialog appears only when text was set and the flag for this set is
            // not 0; unset (-2) and refused (-1) both qualify.
            if(!TextUtils.isEmpty(askAlertContent) && !isDialogPermissionGranted(activity, permissions)) {
                // 只提示一次且用户已拒绝过,直接回调失败
                if(askAlertShowOnce && isDialogPermissionDenied(activity, permissions)) {
                    // Reports denial through the forwarder, which also clears the shared fields.
                    onRequestPermissionsDenied(activity, requestCode, permissions);
                    return;
                }
                // 先弹窗说明需要的权限
                EasyAlertDialogFragment.newInstance().title(R.string.easypermission_rationale_dialog_title).message(askAlertContent)
                        .cancelable(false).positiveButton(R.string.easypermission_rationale_dialog_ok, new EasyAlertDialogFragment.OnClickListener(){
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        // Taps that ClickUtils.isFastClick() flags are ignored, so a double tap
                        // does not launch the request twice.
                        if(ClickUtils.isFastClick()) {
                            return;
                        }
                        // Marking the set accepted before re-entering start() makes the next pass
                        // skip this dialog and launch EasyPermissionActivity.
                        setDialogPermissionGranted(activity, permissions);
                        PermissionRequest.this.start();
                    }
                }).negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener(){
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        if(ClickUtils.isFastClick()) {
                            return;
                        }
                        onRequestPermissionsDenied(activity, requestCode, permissions);
                    }
                }).show(activity);
                // Nothing is launched yet; the dialog buttons continue the flow.
                return;
            }
            // A local copy, so the stored requestCode stays unchanged when the default is
            // substituted; an unset request (0) launches with 10031.
            int requestCode = this.requestCode;
            if (requestCode <= 0) {
                requestCode = REQUEST_CODE_PERMISSION;
            }
            // EasyPermissionActivity receives the code and permissions as the extras
            // "EX_REQUEST_CODE" and "EX_PERMISSIONS"; launching from the fragment routes the
            // activity result to the fragment rather than its host activity.
            if(activityOrFragment instanceof EasyActivity) {
                EasyActivity activity = (EasyActivity) activityOrFragment;
                Intent intent = new Intent(activity, EasyPermissionActivity.class);
                intent.putExtra("EX_REQUEST_CODE", requestCode);
                intent.putExtra("EX_PERMISSIONS", permissions);
                activity.startActivityForResult(intent, requestCode);
            }else if(activityOrFragment instanceof EasyFragment) {
                EasyFragment fragment = (EasyFragment) activityOrFragment;
                Intent intent = new Intent(fragment.getContext(), EasyPermissionActivity.class);
                intent.putExtra("EX_REQUEST_CODE", requestCode);
                intent.putExtra("EX_PERMISSIONS", permissions);
                fragment.startActivityForResult(intent, requestCode);
            }
        }

        /**
         * 处理权限回调
         * @param callback 权限回调
         */
        public void start(PermissionCallback callback) {
            // Supplies a default listener: a rationale case is reported as denied, and a never-ask
            // case is either reported as denied or shows a dialog leading to app settings.
            start(callback, new PermissionListener() {
                @Override
                public void onShowRationale(int requestCode, String[] permissions) {
                    onRequestPermissionsDenied(activity, requestCode, permissions);
                }

                @Override
                public void onShowNeverAsk(int requestCode, String[] permissions) {
                    // 如果没有请求禁止访问的提示,直接弹失败
                    if(TextUtils.isEmpty(PermissionRequest.this.neverAskAlertContent)) {
                        onRequestPermissionsDenied(activity, requestCode, permissions);
                        return;
                    }
                    // 有禁止访问的提示
                    EasyAlertDialogFragment.newInstance().title(R.string.easypermission_settings_dialog_title).message(neverAskAlertContent)
                            .cancelable(false).positiveButton(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.OnClickListener(){
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            if(ClickUtils.isFastClick()) {
                                return;
                            }
                            // Opens app settings with the request code passed to onShowNeverAsk;
                            // no forwarder runs here, so the request stays pending.
                            startAppSettings(activity, requestCode);
                        }
                    }).negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener(){
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // Cancelling reports denial, which clears the shared callback and
                            // listener.
                            onRequestPermissionsDenied(activity, requestCode, permissions);
                        }
                    }).show(activity);
                }
            });
        }

        /**
         * 处理权限回调
         * @param callback 权限回调
         * @param listener 权限拒绝回调
         */
        public void start(PermissionCallback callback, PermissionListener listener) {
            // Overwrites any request still pending, whose callback then never fires.
            EasyPermission.callback = callback;
            EasyPermission.listener = listener;
            start();
        }
    }


    /**
     * Flags live under the decimal text of Arrays.hashCode(permissions): -2 when absent, 0 after
     * the dialog was accepted or permission granted, -1 after it was refused or permission denied.
     */
    private static boolean isDialogPermissionGranted(Context context, final String... permissions) {
        return PreferencesUtils.get(context, "" + Arrays.hashCode(permissions), -2) == 0;
    }

    private static boolean isDialogPermissionDenied(Context context, final String... permissions) {
        return PreferencesUtils.get(context, "" + Arrays.hashCode(permissions), -2) == -1;
    }

    private static void setDialogPermissionGranted(Context context, final String... permissions) {
        PreferencesUtils.set(context, "" + Arrays.hashCode(permissions), 0);
    }

    private static void setDialogPermissionDenied(Context context, final String... permissions) {
        PreferencesUtils.set(context, "" + Arrays.hashCode(permissions), -1);
    }
}
