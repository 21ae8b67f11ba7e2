/*
 * Launches SplashActivity through the package's launch intent and checks that it opens
 * MainActivity exactly once on every ad path: no ad, an ad dismissed by a click, a failing ad
 * platform with and without weight left over, and an ad dismissed after the timer has already
 * opened main. Each test sets config on the server preloads before launch, passes the permission
 * screen the splash opens first, and destroys the splash afterwards. openedOnce is the shared
 * check: it waits for the splash to finish, sleeps past the timer and asserts that only one
 * activity was started.
 */
package cn.drabevex.dailycoupon.ui;

import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.dailycoupon.R;

import com.dalviria.easyandroid.easypermission.EasyPermissionActivity;
import com.dalviria.easyandroid.helper.SharedPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SplashActivity> splashScreen;

    /** Destroyed, the splash stops its timer, which would tick on into later tests. */
    @After
    public void closeSplash() {
        splashScreen.destroy();
    }

    /** Starts the manifest's launcher and grants the permissions it asks for. */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must resolve to the splash, so a manifest whose launcher points
        // elsewhere fails here.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        splashScreen = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = splashScreen.get();
        // Permissions are granted before the permission screen runs, so it reports them granted
        // and the splash carries on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash's first started activity is the permission screen; running it through setup
        // lets the splash continue.
        Robolectric.buildActivity(EasyPermissionActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return splash;
    }

    /** Runs the splash's timer past its minimum time and returns the one screen it opened. */
    private static String openedOnce(SplashActivity splash) throws InterruptedException {
        // Finishing follows the opening of main; the 4500 ms sleep then gives any later timer or
        // ad callback time to start a second screen, which the null check below would catch.
        waitUntil(splash::isFinishing);
        Thread.sleep(4500);
        waitUntil(() -> true);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());
        return main.getComponent().getClassName();
    }

    @Test
    public void storesTheConfigKeepsTheUserShowsTheSplashImageThenOpensMain() throws Exception {
        standIn.signIn();
        // show_ad 0 keeps ads off, so the splash image stays visible and the timer alone opens
        // main.
        standIn.server.preloads.config.put("show_ad", "0");
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), openedOnce(splash));
        // The config served at launch is written to preferences; page_size is one of its values.
        assertEquals("20", SharedPrefs.getString(app, "page_size", ""));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        assertNotNull(UserManager.getCurrentUser(app, false));
    }

    @Test
    public void aFailingAdPlatformIsRetriedWithoutItAndTheAdsDismissalOpensMainOnce() throws Exception {
        // CSJ carries nearly all the weight but its splash id fails, so the retry without it can
        // only pick GDT, the one other platform.
        standIn.server.preloads.config.put("ad_plus_ad_percent", "CSJ:1000000;GDT:1");
        standIn.server.preloads.config.put("ad_plus_splash_id_csj", "retired");
        SplashActivity splash = launch();
        ViewGroup adLayout = splash.findViewById(R.id.splash_ad_layout);
        waitUntil(() -> adLayout.getChildCount() > 0);
        // The ad placed in the layout shows the text AD; clicking it dismisses the ad.
        assertEquals("AD", ((TextView) adLayout.getChildAt(0)).getText().toString());
        adLayout.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), openedOnce(splash));
    }

    @Test
    public void whenTheFailedPlatformLeavesNoWeightTheTimerOpensMain() throws Exception {
        // With CSJ failing, GDT's weight of 0 leaves nothing to pick, so no ad view is added and
        // main opens from the timer.
        standIn.server.preloads.config.put("ad_plus_ad_percent", "CSJ:100;GDT:0");
        standIn.server.preloads.config.put("ad_plus_splash_id_csj", "retired");
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), openedOnce(splash));
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_ad_layout)).getChildCount());
    }

    @Test
    public void anAdDismissedAfterTheTimerOpenedMainOpensNothingMore() throws Exception {
        SplashActivity splash = launch();
        ViewGroup adLayout = splash.findViewById(R.id.splash_ad_layout);
        waitUntil(() -> adLayout.getChildCount() > 0);
        // the ad's own countdown stands still while the splash's timer runs out
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Clicking the ad after main has opened must not start a second screen.
        adLayout.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), openedOnce(splash));
    }
}
