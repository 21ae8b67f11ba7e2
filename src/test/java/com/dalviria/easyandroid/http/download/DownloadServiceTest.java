/*
 * Runs DownloadService.onStartCommand twice for one file on a local StandInServer. The first run
 * must save the file under FileCache.getFileDir and open it with ACTION_VIEW as text/plain, which
 * needs a registered viewer and a MIME mapping. After the server stops, the second run must post a
 * failure notification on the package's ".update" channel. Both helpers poll the main looper,
 * because results arrive asynchronously.
 */
package com.dalviria.easyandroid.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.storage.FileCache;

import cn.drabevex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** A file from the server lands in the cache and is opened; a download that fails says so. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The Robolectric application, which receives the opened intent and owns the notification
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsIntoTheCacheThenOpensItAndReportsAFailure() throws Exception {
        // The service writes into and reads from the cache through these storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // this test's storage, not an earlier test's: the cached dir and FileProvider's cached roots
        FileCache.setBaseDir(app, "");
        // FileProvider's private static sCache field is cleared through reflection, so the roots
        // are rebuilt from this test's base dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Without this mapping the opened intent would carry no text/plain type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // The registered viewer with a VIEW/DEFAULT filter for text/plain is what the opened
        // intent can resolve to.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        StandInServer server = new StandInServer();
        String url = server.start();
        SharedPrefs.putString(app, "server_url", url);
        // The service is only created; onStartCommand is called directly with start ids 1 and 2.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            service.onStartCommand(new Intent().putExtra("url", url + "/files/areas.txt"), 0, 1);
            Intent opened = waitForStartedActivity();
            File file = new File(FileCache.getFileDir(app), "areas.txt");
            // The saved bytes must equal the source file read from a path relative to the working
            // directory.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/cn/drabevex/server/areas.txt")), Files.readAllBytes(file.toPath()));
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("text/plain", opened.getType());
            // Opening the file also requires the package's ".update" notification channel to
            // exist.
            assertNotNull(nm.getNotificationChannel(app.getPackageName() + ".update"));
        } finally {
            server.stop();
        }
        // The server was stopped in finally, so this second download of the same url fails.
        service.onStartCommand(new Intent().putExtra("url", url + "/files/areas.txt"), 0, 2);
        Notification failed = waitForNotification(nm);
        // The failure notification's text is "下载失败", on the same ".update" channel.
        assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getPackageName() + ".update", failed.getChannelId());
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        // Up to 100 rounds, 50 ms apart, give about 5 s. Each round idles the main looper so
        // posted work can start the activity.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing was opened");
    }

    private Notification waitForNotification(NotificationManager nm) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first posted notification is returned as soon as any exists.
            if (shadowOf(nm).getAllNotifications().size() > 0) return shadowOf(nm).getAllNotifications().get(0);
            Thread.sleep(50);
        }
        throw new AssertionError("no notification");
    }
}
