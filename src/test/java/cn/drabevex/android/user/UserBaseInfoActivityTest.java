/*
 * Covers the profile screen for the seeded account, signed in through the StandIn server. The
 * first test checks the initial nickname and unset gender and picks the second gender option. It
 * then feeds a photo through the picker result and the crop result, waits until the stored user's
 * avatar is a server URL under /oss/avatar/, and logs out through the confirm dialog. The second
 * test saves a local copy of the user with another nickname. The screen shows that copy until it
 * returns from the nickname edit page and reloads the user from the server.
 */
package cn.drabevex.android.user;

import static cn.drabevex.android.user.StandIn.alert;
import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.imageselector.ImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserBaseInfoActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Assumes the id names a TextView and returns its current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void changesGenderAndAvatarThenLogsOut() throws Exception {
        standIn.signIn();
        UserBaseInfoActivity activity = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
        assertEquals("用户10001", text(activity, R.id.user_info_nick_name));
        assertEquals("未设置", text(activity, R.id.user_info_gender));

        tap(activity, R.id.user_info_gender_layout);
        // Position 1 is the second option in the dialog's list. The label changes only once the
        // change has gone through, hence the wait.
        alert(activity).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> "女".equals(text(activity, R.id.user_info_gender)));

        // the picked photo goes through compression and the device's crop screen
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(activity, R.id.user_info_my_avatar_layout);
        // The avatar tap must have started the image selector for a result; the next assertion
        // checks the class.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The crop request exists only after the picker result has been handled, so the two
        // results must be given in this order.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop answer is a file URI to the same PNG.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // getCurrentUser with false reads the stored user. Its avatar stays empty until the upload
        // has finished.
        waitUntil(() -> !UserManager.getCurrentUser(context, false).getAvatar().isEmpty());
        assertTrue(UserManager.getCurrentUser(context, false).getAvatar().startsWith(AppConfig.getServerUrl(context) + "/oss/avatar/"));

        tap(activity, R.id.user_info_logout);
        alert(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        // Logging out finishes with REQUEST_CODE_USER_INFO as the result code, not RESULT_OK.
        assertEquals(UserBaseInfoActivity.REQUEST_CODE_USER_INFO, shadowOf(activity).getResultCode());
        // After logout no user is stored.
        assertNull(UserManager.getCurrentUser(context, false));
    }

    @Test
    public void comingBackFromAnEditPageRenewsTheStoredUserByToken() {
        standIn.signIn();
        // A JSON round trip with one replace gives a copy that differs only in the nickname.
        String stale = GsonUtils.toJson(UserManager.getCurrentUser(context, false)).replace("用户10001", "旧昵称");
        UserManager.saveCurrentUser(context, GsonUtils.fromJson(stale, UserBase.class));
        UserBaseInfoActivity activity = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
        assertEquals("旧昵称", text(activity, R.id.user_info_nick_name));
        tap(activity, R.id.user_info_nick_name_layout);
        ShadowActivity.IntentForResult editPage = shadowOf(activity).getNextStartedActivityForResult();
        // No data comes back, so the fresh nickname can only come from the screen reloading the
        // user itself.
        shadowOf(activity).receiveResult(editPage.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "用户10001".equals(text(activity, R.id.user_info_nick_name)));
    }
}
