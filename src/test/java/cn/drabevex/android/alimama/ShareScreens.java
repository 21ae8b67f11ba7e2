package cn.drabevex.android.alimama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.server.Users;

import com.dalviria.easyandroid.easypermission.EasyPermissionActivity;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Drives the share jobs as a phone would: the permission screens the app opens are run (the
 * permission is granted), the share board is tapped, one share target is installed, and the
 * partner account logs in.
 */
public final class ShareScreens {

    /** The next screen the activity starts. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the permission screen the activity opens next. */
    public static void grant(Activity activity) {
        Intent intent = next(activity);
        assertEquals(EasyPermissionActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(EasyPermissionActivity.class, intent).setup();
    }

    /** Taps the entry of the share board that shows the word. */
    public static void tapBoard(String word) {
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(Arrays.asList(shadowOf(board).getItems()).indexOf(word));
    }

    /** Logs the stand-in's seeded partner account in through the server's login, as the login screen does. */
    public static void logIn(Context context) {
        UserManager.saveCurrentUser(context, GsonUtils.fromJson(EasyHttp.post(context).url("/api/user/login")
                .param("act", Users.ACCOUNT).param("pwd", Users.PASSWORD).executeToJson().get("data"), UserBase.class));
    }

    /** An app that takes shared images and text. */
    public static void installShareTarget(Context context) throws Exception {
        ComponentName target = new ComponentName("com.example.notes", "com.example.notes.ShareActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(target, filter);
    }
}
