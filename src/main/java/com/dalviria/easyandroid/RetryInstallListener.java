/*
 * Positive-button handler of the denied-install dialog: it replays the original startAction call,
 * whose apk branch asks for the install permission again with a fresh callback.
 */
package com.dalviria.easyandroid;

import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;

class RetryInstallListener implements EasyAlertDialogFragment.ClickListener {
    final InstallPermissionCallback owner;

    RetryInstallListener(InstallPermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(EasyAlertDialogFragment dialog, int which) {
        EasyTypeAction.startAction(this.owner.context, this.owner.title, this.owner.type, this.owner.action, this.owner.args);
    }
}
