/*
 * Robolectric test of the image viewer. It is started with an index and a JSON array of three
 * paths, and the test checks the pager position and the "n/total" indicator before and after
 * paging.
 */
package com.dalviria.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.view.viewpager.EasyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The viewer opens at the tapped image of the list and pages through the others. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailListActivityTest {

    @Test
    public void opensAtTheIndexAndPagesOn() {
        // The index goes in as the string "1", not an int, and the list goes in as one JSON
        // string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailListActivity.class)
                .putExtra("index", "1").putExtra("list", "[\"/sdcard/DCIM/a.jpg\",\"/sdcard/DCIM/b.jpg\",\"/sdcard/DCIM/c.jpg\"]");
        ImageDetailListActivity activity = Robolectric.buildActivity(ImageDetailListActivity.class, intent).setup().get();
        EasyViewPager pager = activity.findViewById(R.id.image_detail_list_viewpager);
        TextView indicator = activity.findViewById(R.id.image_detail_list_indicator);
        assertEquals(1, pager.getCurrentItem());
        // The indicator counts from one, so item 1 of 3 reads "2/3".
        assertEquals("2/3", indicator.getText().toString());
        // Paging in code with no swipe is enough to update the indicator.
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
