/*
 * Robolectric test of the push helper. It registers an alias and a tag, turns a custom message
 * into a system notification, and handles a tapped vendor notification by opening the page it
 * names. The alias comes from the umeng_push_alias preference when push is enabled. The
 * notification title comes from the message's pushTitle field, and the tap's target comes from the
 * JSON "body" extra given to PushAgentActivity.
 */
package com.dalviria.easyandroid.util.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmengPushHelperTest {

    @Test
    public void registersShowsMessagesAndOpensVendorTaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        // The app registered at start; enabling push adds the user's alias, a partner gets a tag.
        assertFalse(UmengPushHelper.getDeviceToken(app).isEmpty());
        SharedPrefs.putString2(app, "umeng_push_alias", "u42");
        UmengPushHelper.enablePush(app, null);
        UmengPushHelper.addTags(app, "partner");
        // The alias is recorded under the type "yiyuan".
        assertEquals("u42", agent.aliases.get("yiyuan"));
        assertTrue(agent.getTagManager().tags.contains("partner"));

        UMessage message = new UMessage();
        // The custom payload is a query string of key=value pairs, and pushTitle becomes the
        // notification title checked below.
        message.custom = "msg_id=7&type=url&action=https://example.com/sale&pushTitle=Sale&pushMessage=Coupons";
        agent.getMessageHandler().dealWithCustomMessage(app, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The notification may be posted later, so the looper is idled up to 50 times, 20 ms
        // apart.
        for (int i = 0; i < 50 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getAllNotifications();
        }
        assertEquals("Sale", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));

        // An after_open of go_url with a url makes PushAgentActivity start EasyWebActivity with
        // that url and then finish itself.
        String body = "{\"display_type\":\"notification\",\"body\":{\"after_open\":\"go_url\",\"url\":\"https://example.com/sale\"}}";
        PushAgentActivity tap = Robolectric.buildActivity(PushAgentActivity.class, new Intent().putExtra("body", body)).setup().get();
        Intent opened = shadowOf(tap).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/sale", opened.getStringExtra("url"));
        assertTrue(tap.isFinishing());
    }
}
