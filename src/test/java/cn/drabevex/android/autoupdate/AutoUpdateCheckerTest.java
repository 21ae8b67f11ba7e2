/*
 * Drives the update check from the settings screen twice against one release record held by the
 * StandIn rule's server. With a higher verCode, the offer dialog is cancelable and its positive
 * button shows the download label. After minVerCode is set, the same check must show a dialog that
 * cannot be dismissed. The release object is edited in place between taps, so the second check
 * sees the change without rebuilding the activity.
 */
package cn.drabevex.android.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;

import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.ui.EasySettingActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update check: a newer release offers its download; a version below the minimum must update. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateCheckerTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aNewerReleaseOffersItsDownloadAndATooOldVersionCannotDismissIt() {
        // The test edits this object between the two taps and expects the second check to answer
        // differently.
        JsonObject release = standIn.server.screens.release;
        release.addProperty("verCode", 2);
        release.addProperty("verName", "2.0");
        release.addProperty("downloadUrl", "https://example.invalid/coupon-2.0.apk");
        EasySettingActivity activity = Robolectric.buildActivity(EasySettingActivity.class).setup().get();

        StandIn.tap(activity, R.id.setting_check_update);
        // Waits on the fragment tag because the dialog only appears once the server has replied.
        StandIn.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG) != null);
        AlertDialog offer = StandIn.alert(activity);
        assertTrue(shadowOf(offer).isCancelable());
        assertEquals(activity.getString(R.string.tips_check_update_dialog_ok), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Dismissed with the negative button, so the second check has to raise a new dialog.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // With minVerCode set, the check is expected to treat the update as required.
        release.addProperty("minVerCode", 1);
        StandIn.tap(activity, R.id.setting_check_update);
        StandIn.waitUntil(() -> {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG);
            // The fragment under the tag may still be the first one, so the test also waits for
            // its dialog to differ from the first offer.
            return shown != null && shown.getDialog() != offer;
        });
        assertFalse(shadowOf(StandIn.alert(activity)).isCancelable());
    }
}
