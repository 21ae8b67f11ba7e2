/*
 * Robolectric test of the About screen against a local server whose address is stored under
 * server_url. It checks the version label, opens the title bar's hidden menu and picks its second
 * entry to send a test push, then waits for the confirmation toast. It then registers a launchable
 * WeChat activity so that the WeChat row copies the app name and starts WeChat.
 */
package com.dalviria.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;
import cn.drabevex.server.StandInServer;

import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About shows the version; its hidden menu sends a test push to this device through the server; the WeChat id is copied. */
@RunWith(RobolectricTestRunner.class)
public class EasyAboutActivityTest {

    @Test
    public void showsTheVersionSendsATestPushAndCopiesTheWeChatId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer();
        SharedPrefs.putString(app, "server_url", server.start());
        // Push is initialised before the activity starts, since the test push is sent to this
        // device.
        UmengPushHelper.initPush(app);
        try {
            EasyAboutActivity activity = Robolectric.buildActivity(EasyAboutActivity.class).setup().get();
            assertEquals("v 1.0", ((TextView) activity.findViewById(R.id.about_app_version)).getText().toString());

            // Each 600 ms sleep passes the rapid-tap guard before the next click.
            Thread.sleep(600);
            ((ViewGroup) activity.findViewById(R.id.titlebar_right_layout)).getChildAt(0).performClick();
            // The menu is an EasyAlertDialogFragment found by its TAG, and list position 1 is the
            // test-push entry.
            EasyAlertDialogFragment menu = (EasyAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG);
            ((AlertDialog) menu.getDialog()).getListView().performItemClick(null, 1, 1);
            // The push goes through the server asynchronously, so the looper is idled up to 100
            // times, 50 ms apart, until the toast appears.
            for (int i = 0; i < 100 && !"推送已发送".equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("推送已发送", ShadowToast.getTextOfLatestToast());

            // on a phone with WeChat, its row copies the account name and opens WeChat
            ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            // Adding the activity with a MAIN/LAUNCHER filter makes the package resolve as
            // installed and launchable.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(weixin);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(weixin, launcher);
            Thread.sleep(600);
            activity.findViewById(R.id.about_weixin).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(app.getString(R.string.app_name), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            server.stop();
        }
    }
}
