/*
 * Calls EasyTypeAction.startAction with each type in turn on one plain Activity. It reads the
 * intents started through Robolectric's shadow, and the clipboard for the copy type. startAction
 * returns true when it handled the type and false when the named class cannot be found. The last
 * step builds EasyTypeActionActivity from an intent carrying type, action and args extras and
 * checks that it routes them and then finishes itself.
 */
package com.dalviria.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dalviria.easyandroid.easypermission.EasyPermissionActivity;
import com.dalviria.easyandroid.imageselector.ImageDetailListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Server-sent type/action/args open a web page, an activity by name with typed args, or copy text; also from a notification. */
@RunWith(RobolectricTestRunner.class)
public class EasyTypeActionTest {

    @Test
    public void routesEachTypeToItsTarget() {
        // A plain Activity is enough as host. shadowOf records each started intent, and
        // getNextStartedActivity returns them in order.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The "url" type opens EasyWebActivity with the action as the url. Each key=value pair in
        // args becomes a string extra, so showTitleBar arrives as "0".
        assertTrue(EasyTypeAction.startAction(activity, "券", "url", "https://shop.example/a?b=1", "showTitleBar=0"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/a?b=1", web.getStringExtra("url"));
        assertEquals("0", web.getStringExtra("showTitleBar"));

        // The "class" type starts the named activity. The args split on '&' into extras, and
        // "_integer=n" marks n as an int, so getIntExtra returns 5 rather than the default 0.
        assertTrue(EasyTypeAction.startAction(activity, "", "class", ImageDetailListActivity.class.getName(), "image=https://img.example/a.jpg&n=5&_integer=n"));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailListActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://img.example/a.jpg", viewer.getStringExtra("image"));
        assertEquals(5, viewer.getIntExtra("n", 0));

        // An unknown class name makes startAction return false.
        assertFalse(EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.NoSuchActivity", ""));
        // For "clipboard", the args text is what lands in the primary clip.
        assertTrue(EasyTypeAction.startAction(activity, "", "clipboard", "text", "ABC123"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // an apk asks for the install permission first
        assertTrue(EasyTypeAction.startAction(activity, "app.apk", "file", "/sdcard/Download/app.apk", ""));
        // The permission screen receives the install-packages permission as the first entry of its
        // permissions extra.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("android.permission.REQUEST_INSTALL_PACKAGES", ask.getStringArrayExtra(EasyPermissionActivity.PERMISSIONS_EXTRA)[0]);

        // a tapped notification runs its type/action through EasyTypeActionActivity
        Intent tapped = new Intent(activity, EasyTypeActionActivity.class).putExtra("type", "class")
                .putExtra("action", ImageDetailListActivity.class.getName()).putExtra("args", "image=/sdcard/a.jpg");
        // Only create() is called, because routing and finishing happen during onCreate.
        EasyTypeActionActivity router = Robolectric.buildActivity(EasyTypeActionActivity.class, tapped).create().get();
        assertTrue(router.isFinishing());
        // Args on the tapped path become extras in the same way, so image is the file path.
        assertEquals("/sdcard/a.jpg", shadowOf(router).getNextStartedActivity().getStringExtra("image"));
    }
}
