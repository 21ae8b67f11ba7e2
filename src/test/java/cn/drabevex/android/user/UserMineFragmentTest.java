/*
 * Hosts UserMineFragment in a plain EasyActivity and checks the logged-out state: a login prompt,
 * and the user row opening the login screen. It then signs in through StandIn, refreshes the
 * fragment by hand, and checks the nickname, the invite code and its copy to the clipboard. Last,
 * it checks which activity each menu row opens.
 */
package cn.drabevex.android.user;

import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.dailycoupon.ui.goods.GoodsBrowsingHistoryActivity;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.helper.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserMineFragmentTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshShowsTheLoggedInUserWhoseCodeCopiesAndRowsOpenTheirScreens() {
        // Written before the fragment is added, so the value is already stored when the fragment
        // starts.
        SharedPrefs.putString(context, "store_vercode", "0");
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        UserMineFragment mine = new UserMineFragment();
        // commitNow attaches the fragment at once, so its views can be found straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView nickName = host.findViewById(R.id.user_mine_nick_name);
        assertEquals("点击登录", nickName.getText().toString());
        assertEquals(UserLoginActivity.class.getName(), opened(host, R.id.user_mine_user_info));

        standIn.signIn();
        // The sign-in happens in another activity, so the fragment shows the new user only after
        // this refresh.
        mine.onRefresh();
        waitUntil(() -> "用户10001".contentEquals(nickName.getText()));
        assertEquals(UserBaseInfoActivity.class.getName(), opened(host, R.id.user_mine_user_info));
        // The shown text carries a label in front of the code, while the copy below puts only the
        // bare code on the clipboard.
        assertEquals("邀请码:7PT", ((TextView) host.findViewById(R.id.user_mine_code_content)).getText().toString());
        tap(host, R.id.user_mine_code_copy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("7PT", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(GoodsBrowsingHistoryActivity.class.getName(), opened(host, R.id.user_mine_browsing_history));
        assertEquals(FeedbackActivity.class.getName(), opened(host, R.id.user_mine_feedback));
        assertEquals("com.dalviria.easyandroid.ui.EasySettingActivity", opened(host, R.id.user_mine_setting));
        assertEquals(EasyWebActivity.class.getName(), opened(host, R.id.user_mine_join_partner));
    }

    /**
     * Taps the row and takes the next started intent. getNextStartedActivity removes what it
     * returns, so each call sees only what its own tap started. A tap that starts nothing makes
     * the chained call throw and fails the test.
     */
    private static String opened(EasyActivity host, int row) {
        tap(host, row);
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }
}
