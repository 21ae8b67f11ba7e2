/*
 * Runs a camera request through EasyPermission from an EasyActivity. The request starts
 * EasyPermissionActivity, which asks the system, and the test hands it the system's answer by
 * hand. A grant calls onPermissionGranted and finishes the activity. A denial first shows an
 * EasyAlertDialogFragment, and its negative button leads to onPermissionDenied. Callbacks append
 * to a StringBuilder that the tests compare as text.
 */
package com.dalviria.easyandroid.easypermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {
    /**
     * JUnit creates a new instance per test, so each test starts with an empty result.
     */
    private final StringBuilder result = new StringBuilder();

    /** The callbacks are static; an earlier test's must not answer here. */
    @Before
    public void noEarlierCallbacks() {
        // Null clears any rationale callback left by an earlier test.
        EasyPermission.setRationaleCallback(null);
    }

    /** Requests the camera from a screen and answers the system dialog with grant. */
    private EasyPermissionActivity request(int grant) {
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        // request does not ask the system directly: it starts EasyPermissionActivity, whose intent
        // is read back below.
        EasyPermission.with(host).permissions(Manifest.permission.CAMERA).request(new EasyPermission.PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions) {
                result.append("granted ").append(permissions);
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions) {
                result.append("denied ").append(permissions);
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        EasyPermissionActivity activity = Robolectric.buildActivity(EasyPermissionActivity.class, intent).setup().get();
        // Setting up the activity makes it request the camera from the system.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application shadow makes a later permission check agree with the
            // grant passed in the results array.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The system's answer is delivered with the default request code, which the activity
        // expects.
        activity.onRequestPermissionsResult(EasyPermission.DEFAULT_REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{grant});
        // Idling the main looper runs the posted callback and the finish.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedRequestCallsBack() {
        assertTrue(request(PackageManager.PERMISSION_GRANTED).isFinishing());
        assertEquals("granted [android.permission.CAMERA]", result.toString());
    }

    @Test
    public void deniedRequestOffersSettingsThenCallsBack() {
        EasyPermissionActivity activity = request(PackageManager.PERMISSION_DENIED);
        // On denial the activity shows its alert dialog under EasyAlertDialogFragment.TAG. The
        // callback fires only after the negative button is pressed and the looper idles.
        EasyAlertDialogFragment dialog = (EasyAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied [android.permission.CAMERA]", result.toString());
        assertTrue(activity.isFinishing());
    }
}
