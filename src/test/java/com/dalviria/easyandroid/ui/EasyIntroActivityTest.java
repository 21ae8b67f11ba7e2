/*
 * Robolectric test that starts the intro with the target activity's class name in the "activity"
 * extra. It checks that the banner holds four slides, then taps the skip control to see the target
 * started and the intro finishing.
 */
package com.dalviria.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.imageselector.ImageDetailListActivity;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The intro shows its four slides, and leaving it opens the activity it was told to open. */
@RunWith(RobolectricTestRunner.class)
public class EasyIntroActivityTest {

    @Test
    public void showsTheSlidesThenOpensTheTarget() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyIntroActivity.class)
                .putExtra("activity", ImageDetailListActivity.class.getName());
        EasyIntroActivity activity = Robolectric.buildActivity(EasyIntroActivity.class, intent).setup().get();
        EasyBannerLayout banner = activity.findViewById(R.id.intro_easy_banner_layout);
        // The slide count comes from the banner adapter's items, not from laid-out views.
        assertEquals(4, banner.getEasyBannerAdapter().getItems().size());

        Thread.sleep(600); // past the rapid-tap guard
        // intro_jump is the control that leaves the intro before the last slide.
        activity.findViewById(R.id.intro_jump).performClick();
        assertEquals(ImageDetailListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
