/*
 * Runs runtime permission requests through a helper activity: a PermissionRequest built by
 * with(...) collects a request code and permission names, and start() launches
 * EasyPermissionActivity with them as intent extras. The callbacks live in static fields, so only
 * one request can be pending at a time, and setting a callback for a new request replaces the
 * previous one. The helper activity calls back into the static methods here to check permissions,
 * ask the system, and show rationale or settings dialogs. It ends with notifyResult, which clears
 * both callbacks, reports granted or denied, and finishes the activity.
 */
package com.dalviria.easyandroid.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.ExitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description:<pre> 权限申请
 * <uses-permission android:name="android.permission.REQUEST_INSTALL_PACKAGES" />
 * $EasyPermission.with(activity).setRequestCode(int).permissions(String...).setCallback(EasyPermission.PermissionCallback).start();
 * $EasyPermission.with(activity).permissions(String...).request(PermissionCallback permissionCallback);
 * Manifest.permission.REQUEST_INSTALL_PACKAGES
 *</pre>
 */
public class EasyPermission {
    /**
     * 默认请求码: 10031
     */
    public static final int DEFAULT_REQUEST_CODE = 10031;
    /**
     * 权限申请回调接口
     */
    protected static PermissionCallback permissionCallback;

    /**
     * 权限被禁用，请求重新授权
     */
    protected static RationaleCallback rationaleCallback;

    /**
     * 权限申请回调接口
     */
    public interface PermissionCallback {
        /**
         * Receives the requested list whenever notifyResult is called with PERMISSION_GRANTED.
         */
        void onPermissionGranted(int requestCode, List<String> permissions);

        /**
         * Receives the requested list when a dialog is declined, or when a recheck after a
         * settings page still finds a permission missing.
         */
        void onPermissionDenied(int requestCode, List<String> permissions);
    }

    /**
     * Builder whose source decides how start() launches the helper activity; the request code and
     * permissions belong to each instance, but the callbacks it sets are stored statically on
     * EasyPermission.
     */
    public static class PermissionRequest {
        /**
         * Held as Object because it may be an EasyActivity, an EasyFragment or a plain Context;
         * start() branches on its runtime type.
         */
        private Object source;
        /**
         * Zero or negative means DEFAULT_REQUEST_CODE is used.
         */
        private int requestCode;
        /**
         * Passed on unchecked; a null or empty array is rejected later by EasyPermissionActivity,
         * which then finishes with RESULT_CANCELED.
         */
        private String[] permissions;

        public PermissionRequest(@NonNull EasyActivity source) {
            this.source = source;
        }

        public PermissionRequest(@NonNull EasyFragment source) {
            this.source = source;
        }

        public PermissionRequest(@NonNull Context source) {
            this.source = source;
        }

        public PermissionRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Writes the static callback immediately, so calling this on a second builder before the
         * first request ends replaces the first caller's callback.
         */
        public PermissionRequest setCallback(PermissionCallback permissionCallback) {
            EasyPermission.setPermissionCallback(permissionCallback);
            return this;
        }

        public PermissionRequest setRationaleCallback(RationaleCallback rationaleCallback) {
            EasyPermission.setRationaleCallback(rationaleCallback);
            return this;
        }

        public PermissionRequest permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void start() {
            // Nothing is started without a callback, so setCallback or request must come before
            // start.
            if (EasyPermission.permissionCallback == null) {
                AppLog.debug("permission callback is null");
                return;
            }
            // Example: setRequestCode(7) keeps 7, while leaving it at 0 or passing -1 yields
            // 10031.
            int code = requestCode > 0 ? requestCode : EasyPermission.DEFAULT_REQUEST_CODE;
            Intent intent;
            // EasyActivity is tested before Context because an activity is also a Context;
            // reversing the order would launch activities through the last branch, without a
            // request code and with FLAG_ACTIVITY_NEW_TASK.
            if (source instanceof EasyActivity) {
                EasyActivity activity = (EasyActivity) source;
                intent = new Intent(activity, EasyPermissionActivity.class);
                intent.putExtra(EasyPermissionActivity.REQUEST_CODE_EXTRA, code);
                intent.putExtra(EasyPermissionActivity.PERMISSIONS_EXTRA, this.permissions);
                activity.startActivityForResult(intent, code);
            } else if (source instanceof EasyFragment) {
                EasyFragment fragment = (EasyFragment) source;
                // getContext() supplies the intent's context, while the fragment itself starts the
                // activity so the result is routed to the fragment.
                intent = new Intent(fragment.getContext(), EasyPermissionActivity.class);
                intent.putExtra(EasyPermissionActivity.REQUEST_CODE_EXTRA, code);
                intent.putExtra(EasyPermissionActivity.PERMISSIONS_EXTRA, this.permissions);
                fragment.startActivityForResult(intent, code);
            } else if (source instanceof Context) {
                Context context = (Context) source;
                intent = new Intent(context, EasyPermissionActivity.class);
                intent.putExtra(EasyPermissionActivity.REQUEST_CODE_EXTRA, code);
                intent.putExtra(EasyPermissionActivity.PERMISSIONS_EXTRA, this.permissions);
                // Starting an activity from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK;
                // this path uses startActivity, so only the callback reports the outcome.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        public void request(PermissionCallback permissionCallback) {
            // Shortcut for setCallback followed by start, which guarantees the ordering start()
            // depends on.
            setCallback(permissionCallback).start();
        }
    }

    public static PermissionRequest with(EasyActivity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(EasyFragment fragment) {
        return new PermissionRequest(fragment);
    }

    /**
     * Any Context is accepted, including an application context, and it takes the new-task branch
     * of start().
     */
    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static void setPermissionCallback(PermissionCallback permissionCallback) {
        EasyPermission.permissionCallback = permissionCallback;
    }

    /**
     * Returns true as soon as any permission should show a rationale; below API 23 there are no
     * runtime prompts, so it returns false, as it does for an empty list.
     */
    public static boolean shouldShowRationale(EasyActivity activity, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String per : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, per)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查权限是否申请
     */
    public static int checkPermissionResult(Context context, String... permissions) {
        // A null context or an API level below 23 skips all checks and reports granted.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                // Stops at the first permission that fails: -1 when the permission itself is not
                // granted, -2 when it is granted but PermissionChecker still refuses it, which
                // also takes app-op state into account.
                boolean hasPerm = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                if (!hasPerm) {
                    AppLog.printObject("checkSelfPermission -1 " + perm);
                    return -1;
                }
                hasPerm = PermissionChecker.checkSelfPermission(context, perm) == PermissionChecker.PERMISSION_GRANTED;
                if (!hasPerm) {
                    AppLog.printObject("checkSelfPermission -2 " + perm);
                    return -2;
                }
            }
        }
        // Reached only when every permission passed both checks, or when there were none;
        // PERMISSION_GRANTED is 0.
        return PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 检查权限是否全部申请
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Collapses the -1 and -2 distinction into a single yes or no.
        return EasyPermission.checkPermissionResult(context, permissions) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(EasyActivity activity, int requestCode, String... permissions) {
        // For EasyPermissionActivity the outcome arrives in onRequestPermissionsResult, which
        // hands it to dispatchResult.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void showSettingsDialog(final EasyActivity activity, final int requestCode, final String... permissions) {
        // With a rationale callback set, no dialog is shown: the caller is told that settings are
        // needed, and the activity finishes without either PermissionCallback method being called.
        if (rationaleCallback != null) {
            rationaleCallback.onSettingsRequired(requestCode, Arrays.asList(permissions));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // Non-cancelable, so the user must pick one of the two buttons.
            EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.easypermission_settings_dialog_title)
                    .setContentResId(R.string.easypermission_settings_dialog_message)
                    .setCancelableFlag(false)
                    .setPositiveButtonId(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fg, int which) {
                            if (ExitHelper.isRapidClick()) {//防止快速点击
                                return;
                            }
                            // Reuses the request code, so when activity is EasyPermissionActivity
                            // the return from settings is matched in its onActivityResult, which
                            // rechecks the permissions.
                            openAppSettings(activity, requestCode);
                        }
                    })
                    .setNegativeButtonId(android.R.string.cancel, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fg, int which) {
                            if (ExitHelper.isRapidClick()) {//防止快速点击
                                return;
                            }
                            // Declining ends the request as denied for the whole list, including
                            // permissions that were already granted.
                            EasyPermission.notifyResult(activity, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_DENIED);
                        }
                    }).showSafely(activity);
        }
    }

    public static void openAppSettings(EasyActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package:<name> URI that points the app details screen at this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showRationaleDialog(final EasyActivity activity, final int requestCode, final String... permissions) {
        // Same hand-off as showSettingsDialog, used when the system still allows asking again.
        if (rationaleCallback != null) {
            rationaleCallback.onRationaleRequired(requestCode, Arrays.asList(permissions));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.easypermission_rationale_dialog_title)
                    .setContentResId(R.string.easypermission_rationale_dialog_message)
                    .setCancelableFlag(false)
                    .setPositiveButtonId(R.string.easypermission_rationale_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fg, int which) {
                            if (ExitHelper.isRapidClick()) {//防止快速点击
                                return;
                            }
                            // Asks the system again, so the outcome goes back through
                            // onRequestPermissionsResult and dispatchResult, which can show this
                            // dialog again if the user keeps denying.
                            requestPermissions(activity, requestCode, permissions);
                        }
                    })
                    .setNegativeButtonId(android.R.string.cancel, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fg, int which) {
                            if (ExitHelper.isRapidClick()) {//防止快速点击
                                return;
                            }
                            notifyResult(activity, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_DENIED);
                        }
                    }).showSafely(activity);
        }
    }
    /**
     * 处理权限申请结果
     *
     * @param activity    当前Activity
     * @param requestCode 请求码
     * @param permissions 申请的权限组
     */
    public static void dispatchResult(EasyActivity activity, int requestCode, String[] permissions) {
        // Rechecks each permission's current state rather than relying on grant results, splitting
        // the permissions into granted and denied lists.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (EasyPermission.hasPermissions(activity, perm)) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }
        // Without a registered callback nothing further happens here.
        if (permissionCallback != null) {
            // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted compares 1 with
            // 2, so the denied branch runs; an empty permissions array compares 0 with 0 and
            // reports granted with an empty list.
            if (granted.size() == permissions.length) {
                notifyResult(activity, requestCode, granted, PackageManager.PERMISSION_GRANTED);
            } else { //denied.size() > 0
                // Tests the whole requested list, so one permission that still allows a rationale
                // is enough to choose the rationale dialog over settings.
                boolean showRationale = EasyPermission.shouldShowRationale(activity, permissions);
                if (showRationale) {
                    showRationaleDialog(activity, requestCode, permissions);
                } else {//permanently denied
                    showSettingsDialog(activity, requestCode, permissions);
                }
            }
        }
    }

    /**
     * resultCode 为 0 表示已授权，其他值表示被拒绝
     */
    public static void notifyResult(EasyActivity activity, int requestCode, List<String> permissions, int resultCode) {
        // Both static callbacks are cleared before the callback runs, so a callback that starts a
        // new request keeps the callback it registers; clearing afterwards would wipe it.
        PermissionCallback callback = EasyPermission.permissionCallback;
        EasyPermission.permissionCallback = null;
        EasyPermission.rationaleCallback = null;
        if (callback != null) {
            if (resultCode == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(requestCode, permissions);
            } else {
                callback.onPermissionDenied(requestCode, permissions);
            }
        }
        // The activity is finished with RESULT_OK whether the result was granted or denied.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static void setRationaleCallback(RationaleCallback rationaleCallback) {
        EasyPermission.rationaleCallback = rationaleCallback;
    }

    /**
     * 跳转通知设置页
     */
    public static void openNotificationSettings(final EasyActivity activity, final int requestCode) {
        // On API 26 and later the EXTRA_APP_PACKAGE extra is used; each intent is started only
        // when ActivityUtils.isIntentAvailable accepts it.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            if (ActivityUtils.isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, requestCode);
                return;
            }
        }
        // Fallback for API 21 and later, also reached on 26+ when the first intent is unavailable;
        // it passes the package and uid under the plain keys app_package and app_uid.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            if (ActivityUtils.isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, requestCode);
                return;
            }
        }
        // Last resort when neither notification intent is available or the API level is below 21.
        openAppSettings(activity, requestCode);
    }

    /**
     * 权限被禁用，请求重新授权
     */
    public interface RationaleCallback {
        /**
         * The helper activity finishes right after this returns.
         */
        void onRationaleRequired(int requestCode, List<String> permissions);

        /**
         * Called instead of the settings dialog; the helper activity then finishes.
         */
        void onSettingsRequired(int requestCode, List<String> permissions);
    }
}
