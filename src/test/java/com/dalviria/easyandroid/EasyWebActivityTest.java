package com.dalviria.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyWebActivityTest {

    @Test
    public void webScreenShowsItsTitleAndLoadsOnFirstShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", "http://127.0.0.1:1/page").putExtra("title", "优惠说明");
        EasyWebActivity activity = Robolectric.buildActivity(EasyWebActivity.class, intent).setup().get();

        EasyWebFragment fragment = (EasyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
        assertEquals("优惠说明", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        assertTrue(fragment.isLazyLoaded());
    }
}
