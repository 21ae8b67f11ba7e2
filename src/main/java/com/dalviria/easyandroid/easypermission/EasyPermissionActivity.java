/*
 * Hosts one permission request: onCreate reads the request code and permission array that
 * PermissionRequest.start put in the intent, and the requestPermissions override either reports an
 * immediate grant, asks the system or opens a settings page. Answers come back through
 * onRequestPermissionsResult, which defers to EasyPermission.dispatchResult, or through
 * onActivityResult, which rechecks state after a settings page. Either way
 * EasyPermission.notifyResult reports to the static callback and finishes this activity.
 * REQUEST_INSTALL_PACKAGES on its own is handled apart from the others, through the unknown app
 * sources settings page.
 */
package com.dalviria.easyandroid.easypermission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.PackageUtils;

import java.util.Arrays;

/**
 * 权限申请内部类
 */
public class EasyPermissionActivity extends EasyActivity{
    /**
     * Keys shared with PermissionRequest.start, which writes both extras.
     */
    public static final String REQUEST_CODE_EXTRA = "EX_REQUEST_CODE";
    public static final String PERMISSIONS_EXTRA = "EX_PERMISSIONS";

    protected int requestCode;
    protected String[] permissions;

    @Override
    public void finishWithAnimation(int enterAnim, int exitAnim) {
        // Clears both static callbacks so a request that ends through this path, such as one with
        // an empty permission list, cannot leave them set for the next request.
        EasyPermission.setPermissionCallback(null);
        EasyPermission.setRationaleCallback(null);
        super.finishWithAnimation(enterAnim, exitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 if the extra is absent; start() always writes a positive code.
        requestCode = getIntent().getIntExtra(REQUEST_CODE_EXTRA, 0);
        permissions = getIntent().getStringArrayExtra(PERMISSIONS_EXTRA);
        // Null or empty input ends the request with RESULT_CANCELED without calling any callback.
        if (permissions == null || permissions.length < 1) {
            ToastUtils.show(this, "permissions is null");
            setResult(RESULT_CANCELED);
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }

    @Override
    public void requestPermissions() {
        // Only a single-element array holding exactly REQUEST_INSTALL_PACKAGES takes this path;
        // mixed with other permissions it goes through the normal runtime request.
        if (permissions.length == 1 && TextUtils.equals(permissions[0], Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PackageUtils.canRequestInstall(this)) {
                // From API 26 on, installing from unknown sources is a per-app setting; this
                // page's result returns in onActivityResult under requestCode.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), requestCode);
            } else {
                EasyPermission.notifyResult(this, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_GRANTED);
            }
        } else {
            // Permissions that are already granted are reported at once without a system prompt.
            if (!EasyPermission.hasPermissions(this, permissions)) {
                EasyPermission.requestPermissions(this, requestCode, permissions);
            } else {
                EasyPermission.notifyResult(this, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request's code are handled; the resultCode from the settings page
        // is ignored and the actual state is rechecked.
        if (requestCode == this.requestCode) {
            if (permissions.length == 1 && TextUtils.equals(permissions[0], Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PackageUtils.canRequestInstall(this)) {
                    EasyPermission.notifyResult(this, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_DENIED);
                } else {
                    EasyPermission.notifyResult(this, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_GRANTED);
                }
            } else {
                if (!EasyPermission.hasPermissions(this, permissions)) {
                    EasyPermission.notifyResult(this, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_DENIED);
                } else {
                    EasyPermission.notifyResult(this, requestCode, Arrays.asList(permissions), PackageManager.PERMISSION_GRANTED);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is unused, because dispatchResult rechecks each permission itself.
        EasyPermission.dispatchResult(this, requestCode, permissions);
    }
}
