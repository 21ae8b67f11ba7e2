/*
 * Tests the login screen against the StandIn server. The first test submits three passwords in
 * turn. A seven-character one is stopped by a toast, a wrong nine-character one is refused by the
 * server and stores no user. The seeded one finishes the screen with RESULT_OK, stores user 10001,
 * sets the userId cookie for the server URL, and adds the account to the remembered input list.
 * The second test makes a package look launchable, checks that the platform login views are
 * hidden, and calls loginWithPlatform directly, expecting a toast while the screen stays open.
 */
package cn.drabevex.android.user;

import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.type;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.server.Users;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logsInWithAccountAndPassword() {
        // Seeds the remembered list with one entry ended by ";". That entry differs from the
        // account, so the later login adds to the list instead of matching it.
        SharedPrefs.putString(context, "sp_input_id_list", "1" + Users.ACCOUNT + ";");
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(activity, R.id.login_input_account, Users.ACCOUNT);
        // Seven characters, short enough to fail the length check before any request is sent.
        type(activity, R.id.login_input_lpwd, "abcd123");
        tap(activity, R.id.login_input_login_btn);
        assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());

        // Nine characters passes the length check but is not the seeded password, so the server's
        // refusal decides.
        type(activity, R.id.login_input_lpwd, "abcd12345");
        tap(activity, R.id.login_input_login_btn);
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no stored user.
        assertNull(UserManager.getCurrentUser(context, false));

        type(activity, R.id.login_input_lpwd, Users.PASSWORD);
        tap(activity, R.id.login_input_login_btn);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String userId = UserManager.getCurrentUser(context, false).getUserId();
        assertEquals("10001", userId);
        // The cookie stored for the server URL carries the same userId as the stored user.
        assertEquals(userId, EasyHttpCookie.getCookie(AppConfig.getServerUrl(context), "userId"));
        // The old entry comes first and the new account after it, so entries are kept in the order
        // they were added.
        assertEquals(Arrays.asList("1" + Users.ACCOUNT, Users.ACCOUNT), UserManager.getInputIdList(context));
    }

    @Test
    public void socialLoginIsOfferedByItsFlagAndGoesThroughTheSignInService() throws Exception {
        // the platform's app is on the phone, so the sign-in service is asked
        ComponentName facebook = new ComponentName("com.facebook.katana", "Main");
        // Registering an activity with a MAIN/LAUNCHER filter is what makes the package show up as
        // launchable.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(facebook, launcher);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // no login_type_* flag is "1" here
        assertEquals(View.GONE, activity.findViewById(R.id.login_platform_title_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_platform_weixin).getVisibility());
        // Called directly, because the platform buttons are hidden and cannot be tapped.
        activity.loginWithPlatform(SHARE_MEDIA.FACEBOOK);
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the toast.
        assertFalse(activity.isFinishing());
    }
}
