/*
 * Robolectric test of the image selector in multi mode with a maximum of two. A content provider
 * registered under the MediaStore authority answers the gallery query with three rows, and the
 * selector lists them after its camera tile. The test taps three images and expects a refusal
 * toast on the third. It then confirms and checks that the result intent holds the first two picks
 * in tap order.
 */
package com.dalviria.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.easypermission.EasyPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The gallery's images are listed after the camera tile; picks stop at the maximum and come back in EXTRA_RESULT. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    /** The phone's gallery: three pictures in one folder, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this before the provider is built, because Robolectric creates the
         * provider instance itself and the rows need the directory.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes its columns from the caller's projection, so each row's six values
            // must match that projection in count and order, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Counting down yields p3, p2, p1, so p3 sits at adapter position 1, just after the
            // camera tile.
            for (int i = 3; i >= 1; i--) {
                cursor.addRow(new Object[]{i, new File(dir, "p" + i + ".jpg").getPath(), "p" + i + ".jpg", 1000L + i, "image/jpeg", 10L});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void picksUpToTheMaximumAndReturnsThePaths() throws Exception {
        Gallery.dir = new File(System.getProperty("java.io.tmpdir"), "gallery");
        Gallery.dir.mkdirs();
        // Real files are created so that the paths carried by the rows exist on disk.
        for (int i = 1; i <= 3; i++) new File(Gallery.dir, "p" + i + ".jpg").createNewFile();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                        .putExtra(ImageSelectorActivity.EXTRA_MULTI_MODE, true).putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, 2)).setup().get();
        // The selector starts EasyPermissionActivity for storage access, and running it with that
        // same intent carries the request through.
        Robolectric.buildActivity(EasyPermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView grid = activity.findViewById(R.id.image_selector_recyclerview);
        // Loading finishes outside the test's control, so the main looper is idled up to 100
        // times, 20 ms apart, until the adapter has four items and four children are laid out.
        for (int i = 0; i < 100 && (grid.getAdapter().getItemCount() < 4 || grid.getChildCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Four items means the camera tile plus the three gallery rows.
        assertEquals(4, grid.getAdapter().getItemCount());
        // The taps land on p3, p2 and then p1, each 600 ms apart to pass the rapid-tap guard, and
        // the third goes over the maximum of 2.
        for (int position = 1; position <= 3; position++) {
            Thread.sleep(600);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        // Clicking the title bar's first right-hand child ends the selection with RESULT_OK.
        Thread.sleep(600);
        ((ViewGroup) activity.findViewById(R.id.titlebar_right_layout)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // p1 was refused, so the result lists p3 and then p2.
        assertEquals(Arrays.asList(new File(Gallery.dir, "p3.jpg").getPath(), new File(Gallery.dir, "p2.jpg").getPath()),
                ImageSelectorBuilder.getResultPaths(shadowOf(activity).getResultIntent()));
    }
}
