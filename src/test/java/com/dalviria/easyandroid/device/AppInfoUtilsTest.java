/*
 * Reads manifest meta-data through AppInfoUtils.getMetaString: the channel value, and an empty
 * string rather than null for a key the manifest lacks.
 */
package com.dalviria.easyandroid.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's channel decides whether the splash shows an ad and whether apk installs are allowed. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    @Test
    public void readsTheChannelFromTheManifestAndNothingForAnAbsentKey() {
        Context context = RuntimeEnvironment.getApplication();
        String channel = AppInfoUtils.getMetaString(context, "UMENG_CHANNEL");
        assertEquals("official", channel);
        // The comparison lowercases the channel, so any casing of the compared value would fail
        // here.
        assertNotEquals("google", channel.toLowerCase());
        // Callers can compare the result without a null check, because a missing key yields "".
        assertEquals("", AppInfoUtils.getMetaString(context, "NO_SUCH_KEY"));
    }
}
