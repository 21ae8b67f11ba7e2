/*
 * Sets preloaded config values through SharedPrefs.putString2 and reads back what AppConfig
 * derives from them. Each test sets values one by one and asserts after each step, so the order of
 * the puts matters.
 */
package com.dalviria.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalviria.easyandroid.helper.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's preloaded config, written with putString2, decides the server url and the ads. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    /**
     * This is the Robolectric application context, whose preferences these tests write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverUrlIsThePreloadedOneWhenItIsANetworkUrl() {
        SharedPrefs.putString2(context, "server_url", "http://localhost:8080");
        assertEquals("http://localhost:8080", AppConfig.getServerUrl(context));
        // A value without a scheme is not accepted as a network url, so getServerUrl falls back to
        // its built-in default.
        SharedPrefs.putString2(context, "server_url", "localhost:8080");
        assertEquals("https://vendor.example", AppConfig.getServerUrl(context));
    }

    @Test
    public void adsShowOnlyWhenSwitchedOnAndTheStoreHoldsAnotherBuild() {
        SharedPrefs.putString2(context, "show_ad", "1");
        // show_ad "1" alone keeps ads off.
        assertFalse(AppConfig.shouldShowAd(context));
        SharedPrefs.putString2(context, "store_vercode", "999999");
        // Once store_vercode holds 999999, a build number other than this one, ads turn on.
        assertTrue(AppConfig.shouldShowAd(context));
        SharedPrefs.putString2(context, "show_ad", "0");
        // show_ad "0" turns ads off again even though store_vercode is still set.
        assertFalse(AppConfig.shouldShowAd(context));
    }
}
