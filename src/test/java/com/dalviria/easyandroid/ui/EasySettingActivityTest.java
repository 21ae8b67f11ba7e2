/*
 * Robolectric tests of the settings screen. The first points server_url at a local server and
 * works through the rows in turn: the clipboard-search switch stores "0", and clearing the cache
 * goes through the permission screen to a toast. The update check then reports no newer version,
 * and sharing goes through the permission screen to a share board whose copy-link item puts a link
 * under the server's "/s/" path on the clipboard. Last, About starts EasyAboutActivity. The second
 * test checks how the push switch reacts when system notifications are off.
 */
package com.dalviria.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import cn.drabevex.android.R;
import cn.drabevex.server.StandInServer;

import com.dalviria.easyandroid.easypermission.EasyPermissionActivity;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.storage.FileCache;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: the clipboard-search switch is kept, the cache is cleared, the server finds no newer
 * version, the app is shared with a short link from the share board, About opens; the push switch.
 */
@RunWith(RobolectricTestRunner.class)
public class EasySettingActivityTest {

    @Test
    public void switchesClearsChecksSharesAndOpensAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FileCache.setBaseDir(app, "");
        StandInServer server = new StandInServer();
        String url = server.start();
        // Both the update check and the short link use this address, which is why they reach the
        // local server.
        SharedPrefs.putString(app, "server_url", url);
        try {
            EasySettingActivity activity = Robolectric.buildActivity(EasySettingActivity.class).setup().get();

            activity.findViewById(R.id.setting_goods_search_dialog_switch).performClick();
            // One click from the screen's initial state stores "0".
            assertEquals("0", SharedPrefs.getString2(app, "goods_search_clipboard_dialog_enable", ""));

            Thread.sleep(600);
            activity.findViewById(R.id.setting_clear_cache).performClick();
            // Clearing needs storage access, so the permission screen the activity started must be
            // run before the toast can appear.
            Robolectric.buildActivity(EasyPermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            waitForToast("缓存已清除");

            Thread.sleep(600);
            activity.findViewById(R.id.setting_check_update).performClick();
            waitForToast("已是最新版本");

            Thread.sleep(600);
            activity.findViewById(R.id.setting_share).performClick();
            // The share flow starts the permission screen asynchronously, so the looper is idled
            // until an activity has been started.
            for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Robolectric.buildActivity(EasyPermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            // The share board is a list dialog, and its copy-link item is found by label, not by
            // position.
            for (int i = 0; i < board.getListView().getCount(); i++) {
                if ("复制链接".equals(board.getListView().getItemAtPosition(i))) shadowOf(board).clickOnItem(i);
            }
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(url + "/s/"));

            Thread.sleep(600);
            activity.findViewById(R.id.setting_about).performClick();
            assertEquals(EasyAboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void thePushSwitchTurnsPushOffOnlyWhenTheSystemAgreesAndElseOpensTheNotificationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The channel is created before the activity starts, and with it the switch shows as
        // checked and the agent as enabled.
        notifications.createNotificationChannel(new NotificationChannel(app.getPackageName(), "default", NotificationManager.IMPORTANCE_DEFAULT));
        EasySettingActivity activity = Robolectric.buildActivity(EasySettingActivity.class).setup().get();
        SwitchCompat push = activity.findViewById(R.id.setting_push_switch);
        assertTrue(push.isShown() && push.isChecked() && PushAgent.getInstance(app).isEnabled());

        // With system notifications off, the first click turns push off. The second click then
        // starts an activity for result with request code 1234.
        shadowOf(notifications).setNotificationsEnabled(false);
        push.performClick();
        assertFalse(PushAgent.getInstance(app).isEnabled());
        push.performClick();
        assertEquals(1234, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Polls up to 100 times, 50 ms apart, and then asserts, so a missing toast fails with the last
     * toast's text shown.
     */
    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
