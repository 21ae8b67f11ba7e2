/*
 * Opens MainActivity in Robolectric with preference values set as the splash would store them and
 * checks what happens at start: the home dialog and home button from config, the policy dialog and
 * its two answers, the notification prompt and the unread count. The tab test also walks every
 * bottom tab to its pager page and ends with the two-press back exit. Preferences persist across
 * activities within a test, which the notification test depends on when it builds three
 * MainActivity instances in turn.
 */
package cn.drabevex.dailycoupon.ui;

import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.notification.NotificationPrefs;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.user.UserMineFragment;
import cn.drabevex.dailycoupon.R;
import cn.drabevex.dailycoupon.ui.category.CategoryHomeFragment;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.dialog.EasyTypeDialogFragment;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.view.bottomnavbar.BottomNavBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen with the config the splash stores: a policy to agree to, unread counts shown. */
    private MainActivity start() {
        // Storage permissions are granted up front so that no permission screen gets in front of
        // the dialogs these tests look for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No agreed version is stored, so policy version 2 counts as new and the policy dialog is
        // shown; show_notification_info turns on the unread count.
        SharedPrefs.putString(app, "user_home_policy_dialog", "1");
        SharedPrefs.putString(app, "policy_agreement_vercode", "2");
        SharedPrefs.putString(app, "show_notification_info", "1");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Finds the policy dialog among all shown dialogs by the text of its positive button and
     * presses the given button; other dialogs are left alone. The looper is idled before the
     * search so the dialog has been shown, and after the click so that its effects have run.
     */
    private static void answerPolicy(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "同意".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                ((AlertDialog) dialog).getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void tabsTurnThePagerAndStartWorkRunsFromTheConfig() {
        // One notification time queued on the server makes the unread count read 1 later in this
        // test.
        standIn.server.preloads.notificationTimes.add(System.currentTimeMillis());
        // Both the home dialog and the home button get the url type with the same address, so each
        // of them opens a web page.
        for (String prefix : new String[]{"home_dialog_", "home_button_"}) {
            SharedPrefs.putString(app, prefix + "type", "url");
            SharedPrefs.putString(app, prefix + "action", "https://example.com/sale");
        }
        MainActivity main = start();
        // The home dialog is shown as an EasyTypeDialogFragment.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EasyTypeDialogFragment));
        tap(main, R.id.home_button_image);
        assertEquals(EasyWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores the policy version as the allowed version, here 2.
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, SharedPrefs.getInt(app, "policy_agreement_allow_vercode", 0));
        waitUntil(() -> NotificationPrefs.getUnReadQty(app) == 1);

        BottomNavBar tabs = main.findViewById(R.id.main_bottomnavbar);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CategoryHomeFragment));
        // Tabs are clicked from 3 down to 0 so that each click moves the pager off its current
        // page; tab i must select page i.
        for (int tab = 3; tab >= 0; tab--) {
            tabs.getChildAt(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }
        // The mine fragment is polled for rather than asserted at once after the click.
        tabs.getChildAt(3).performClick();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserMineFragment));

        // The first back press only shows the press-again toast; a second press right after it
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theEleventhOpenWithNotificationsOffPromptsForThemUntilToldToStop() {
        // Notifications off, store_vercode 0 and an open count of 11 are the conditions under
        // which this test expects the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SharedPrefs.putString(app, "store_vercode", "0");
        SharedPrefs.putInt(app, "app_open_times", 11);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The positive button starts a screen for result with request code 1234.
        StandIn.alert(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, shadowOf(main).getNextStartedActivityForResult().requestCode);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((TextView) StandIn.alert(again).findViewById(android.R.id.message)).getText().toString().startsWith("打开通知"));
        // The neutral button stops the prompt: even at open count 15 no EasyAlertDialogFragment is
        // found afterwards.
        StandIn.alert(again).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPrefs.putInt(app, "app_open_times", 15);
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(later.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG));
    }

    @Test
    public void decliningThePolicyClosesTheApp() {
        MainActivity main = start();
        answerPolicy(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }
}
