/*
 * Starts EasyWebActivity against a local StandInServer and checks the url its EasyWebFragment
 * loads. It then feeds handleUrl command urls that start an activity, that name another app's
 * package and are refused, or that close the page with a result. A second test checks the title
 * bar and the first-show load with no server involved.
 */
package com.dalviria.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.imageselector.ImageDetailListActivity;

import cn.drabevex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page loads its url; commands in a url route to an activity or close the page with a result. */
@RunWith(RobolectricTestRunner.class)
public class EasyWebActivityTest {

    @Test
    public void loadsTheUrlAndFollowsTheCommandsInUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer();
        String url = server.start();
        // Uses putString here, while other tests set server_url through putString2. It must be set
        // before the activity is built.
        SharedPrefs.putString(app, "server_url", url);
        try {
            Intent intent = new Intent(app, EasyWebActivity.class).putExtra("title", "关于").putExtra("url", url + "/about/website");
            EasyWebActivity activity = Robolectric.buildActivity(EasyWebActivity.class, intent).setup().get();
            // Idling the main looper runs the posted work, so the url has been loaded before the
            // assertion.
            shadowOf(Looper.getMainLooper()).idle();
            EasyWebFragment fragment = (EasyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
            assertEquals(url + "/about/website", shadowOf(fragment.webView).getLastLoadedUrl());
            // The shadow WebView only records loaded urls, so the page-finished step is called by
            // hand.
            fragment.onPageFinished(url + "/about/website");

            // A type=class url starts the named activity, and its remaining query params such as
            // from=web become extras. A true return means the url was handled and not loaded.
            assertTrue(fragment.handleUrl(fragment.webView, url + "/go?type=class&action=" + ImageDetailListActivity.class.getName() + "&from=web"));
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageDetailListActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals("web", viewer.getStringExtra("from"));
            // a page names no other app's screen: the link is only loaded
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.other.app", ImageDetailListActivity.class.getName()));
            // Even with that component registered, a pkgname param makes handleUrl return false
            // and start nothing.
            assertFalse(fragment.handleUrl(fragment.webView, url + "/go?type=class&action=" + ImageDetailListActivity.class.getName() + "&pkgname=com.other.app"));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // target=close finishes the activity with RESULT_OK, and the other query params, such
            // as coupon, go into the result intent.
            assertTrue(fragment.handleUrl(fragment.webView, url + "/done?target=close&coupon=1"));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("coupon"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void webScreenShowsItsTitleAndLoadsOnFirstShow() {
        // Nothing listens on loopback port 1 here. The test checks only the title and the
        // lazy-load flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", "http://127.0.0.1:1/page").putExtra("title", "优惠说明");
        EasyWebActivity activity = Robolectric.buildActivity(EasyWebActivity.class, intent).setup().get();

        EasyWebFragment fragment = (EasyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
        assertEquals("优惠说明", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        // setup() makes the fragment visible, and that first show triggers its lazy load.
        assertTrue(fragment.isLazyLoaded());
    }
}
