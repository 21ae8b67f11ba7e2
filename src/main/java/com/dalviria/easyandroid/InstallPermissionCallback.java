/*
 * Handles the answer to the install-permission request made for an apk path. On grant, the file is
 * opened through a view intent if some app can handle it. On denial inside an EasyActivity, a
 * dialog offers a retry through RetryInstallListener and posts a notification when cancelled; any
 * other context gets the notification at once. The stored fields keep the original request so that
 * both the retry and the notification can rebuild it.
 */
package com.dalviria.easyandroid;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.NotificationHelper;
import com.dalviria.easyandroid.storage.FileUtils;
import com.dalviria.easyandroid.http.download.DownloadService;

import java.io.File;
import java.util.List;

final class InstallPermissionCallback implements EasyPermission.PermissionCallback {
    /**
     * Package-visible so RetryInstallListener can replay the request with the same values.
     */
    final Context context;
    final String action;
    final String title;
    final String type;
    final String args;

    InstallPermissionCallback(Context context, String action, String title, String type, String args) {
        this.context = context;
        this.action = action;
        this.title = title;
        this.type = type;
        this.args = args;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Only an EasyActivity can host the dialog; other contexts go straight to the
        // notification.
        if (this.context instanceof EasyActivity) {
            EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.easypermission_settings_dialog_title)
                    .setContentResId(R.string.easypermission_install_dialog_message)
                    .setPositiveButtonId(R.string.easypermission_settings_dialog_ok, new RetryInstallListener(this))
                    .setCancelListener(new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // A tap on the notification and its button both send DownloadService a
                            // file-type request for the same path with empty args. Using the
                            // path's hash as request code keeps pending intents for different
                            // paths apart, though two paths with equal hashes would share one.
                            PendingIntent pendingIntent = PendingIntent.getService(context, action.hashCode(), (new Intent(context, DownloadService.class)).putExtra("title", title).putExtra("type", "file").putExtra("action", action).putExtra("args", ""), 0);
                            NotificationHelper.NotificationBuilder builder = NotificationHelper.createBuilder(context).setTag(action).setContentTitle(title).setContentText(context.getString(R.string.download_finish) + " 100%").setProgressIndeterminate(100, 100).setContentIntent(pendingIntent);
                            // The button text depends on whether the path ends in apk.
                            String actionText = action.endsWith("apk") ? context.getString(R.string.download_click_to_install) : context.getString(R.string.download_click_to_open);
                            // Posted on the channel named by the package name plus ".update", and
                            // tagged with the path.
                            builder.addActions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, actionText, pendingIntent)}).setChannelId(context.getPackageName() + ".update").show();
                        }
                    }).showSafely((EasyActivity) context);
        } else {
            // Same notification as on the dialog's cancel path, built directly.
            PendingIntent pendingIntent = PendingIntent.getService(this.context, this.action.hashCode(), (new Intent(this.context, DownloadService.class)).putExtra("title", this.title).putExtra("type", "file").putExtra("action", this.action).putExtra("args", ""), 0);
            NotificationHelper.NotificationBuilder builder = NotificationHelper.createBuilder(this.context).setTag(this.action).setContentTitle(this.title).setContentText(this.context.getString(R.string.download_finish) + " 100%").setProgressIndeterminate(100, 100).setContentIntent(pendingIntent);
            String actionText = this.action.endsWith("apk") ? this.context.getString(R.string.download_click_to_install) : this.context.getString(R.string.download_click_to_open);
            builder.addActions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, actionText, pendingIntent)}).setChannelId(this.context.getPackageName() + ".update").show();
        }

    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // action holds the file path; nothing happens when no app resolves the intent.
        Intent intent = FileUtils.createViewIntent(this.context, new File(this.action));
        if (ActivityUtils.isIntentAvailable(this.context, intent)) {
            this.context.startActivity(intent);
        }

    }
}
