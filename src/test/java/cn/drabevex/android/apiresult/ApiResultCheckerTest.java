/*
 * Exercises ApiResultChecker's handling of two server answers through real screens. Logging in
 * with the seeded account that has no phone must start the phone-binding page for a result and
 * leave the login screen open. A token login with no user signed in must make checkResponse return
 * false and open the login screen with the server's message as its tips extra. Both tests poll
 * with waitUntil because the requests answer on their own schedule.
 */
package cn.drabevex.android.apiresult;

import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.type;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.server.Users;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ApiResultCheckerTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void anAccountWithoutPhoneIsSentToThePhoneBindingPage() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(activity, R.id.login_input_account, Users.ACCOUNT_NO_PHONE);
        type(activity, R.id.login_input_lpwd, Users.PASSWORD);
        tap(activity, R.id.login_input_login_btn);
        // peek leaves the started intent queued, so the get on the next line still finds it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        // Only the request code 20053 and the ending of the page URL are checked; isFinishing
        // being false shows the login screen waits for that result instead of closing.
        assertEquals(20053, bind.requestCode);
        assertTrue(bind.intent.getStringExtra("url").endsWith("/user/phoneBind"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRequestWithoutLoginOpensTheLoginScreenWithTheServersMessage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        JsonObject[] answer = new JsonObject[1];
        // A one-slot array lets the callback lambda store the reply, which the test then waits
        // for.
        UserApi.tokenLogin(activity, json -> answer[0] = json);
        waitUntil(() -> answer[0] != null);
        // The raw reply goes to checkResponse; false means it was handled as a failure, and the
        // login screen it opened is the next activity started for result.
        assertFalse(ApiResultChecker.checkResponse(activity, answer[0]));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("请先登录", login.intent.getStringExtra("tips"));
    }
}
