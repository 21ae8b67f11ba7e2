/*
 * Runs the feedback screen end to end against the server the StandIn rule starts for each test.
 * The first test signs in, checks the tag group, gets the empty-content toast, fills in the form,
 * and attaches one PNG by handing the screen a made-up image-picker result. It then confirms the
 * submit dialog and finds the entry again in FeedbackUserListFragment, hosted in a second
 * FeedbackActivity. The second test stores an empty tag template before the screen opens and
 * expects submit to still reach the confirmation dialog. Network replies land on the main looper,
 * so every check that depends on them runs inside StandIn.waitUntil.
 */
package cn.drabevex.android.feedback;

import static cn.drabevex.android.user.StandIn.alert;
import static cn.drabevex.android.user.StandIn.row;
import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.type;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;

import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.imageselector.ImageSelectorActivity;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Starts a fresh server before each test and points server_url at it, so each test starts from
     * the server's seeded data.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * The same application context the activities use, so prefs written here are the ones the
     * screens see.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendsFeedbackWithAnImageAndListsItForThisDevice() throws Exception {
        // Runs before the activity is built, because setup() takes the screen through create,
        // start and resume at once.
        UmengPushHelper.initPush(context);
        standIn.signIn();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RadioGroup tags = activity.findViewById(R.id.feedback_add_tag);
        // The group must hold exactly four choices. Index 2 checks the third one, so the later
        // submit carries a tag.
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(2).performClick();
        // Content is still empty here, so submit must stop at the toast checked next and go no
        // further.
        tap(activity, R.id.feedback_add_submit);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.feedback_add_content, "搜索结果不准");
        type(activity, R.id.feedback_add_contact_info, "13800138000");

        // A real 40×30 PNG in the cache dir, so the path given back as the picker result points at
        // a readable file.
        File photo = new File(context.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView images = activity.findViewById(R.id.feedback_add_image_recyclerview);
        // Before anything is attached the image list has one child. Tapping it starts the picker
        // for a result.
        waitUntil(() -> images.getChildCount() == 1);
        tap(images.getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK with EXTRA_RESULT holding the single path acts as the picker's answer. The
        // list then grows from one child to two.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitUntil(() -> images.getChildCount() == 2);

        tap(activity, R.id.feedback_add_submit);
        // Submit shows an EasyAlertDialogFragment found under its TAG. Its positive button is what
        // sends the feedback and lets the screen finish with RESULT_OK.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG) != null);
        alert(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // This second activity is only a host. Its blank_activity container is replaced by the
        // user's list, which loads from the same server.
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new FeedbackUserListFragment()).commitNow();
        waitUntil(() -> row(host, "搜索结果不准") != null);
        RecyclerView rowImages = row(host, "搜索结果不准").findViewById(R.id.feedback_user_list_item_recyclerview);
        // The listed entry's nested image list must hold exactly the one attached image.
        assertEquals(1, rowImages.getAdapter().getItemCount());
    }

    /** A stored empty template hides the tags, so feedback goes out without one. */
    @Test
    public void sendsWithoutATagWhenTheTemplateIsEmpty() {
        // Written before the activity is built, so the template is already stored when setup()
        // creates the screen.
        SharedPrefs.putString(context, "feedback_tags_template", "");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(activity, R.id.feedback_add_content, "搜索结果不准");
        tap(activity, R.id.feedback_add_submit);
        // No tag is checked and no contact is typed, yet submit still reaches the dialog.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG) != null);
    }
}
