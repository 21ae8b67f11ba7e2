/*
 * Shows HaoDanKuHomeFragment through StandIn.show and checks the first row of its post list. The
 * first row's price slot, image slot visibility and tap target all come from that post's item
 * data, and a tap opens a screen carrying the tapped goods' itemId.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HaoDanKuHomeFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void tabShowsThePostsWithTheirGoods() throws Exception {
        HaoDanKuHomeFragment tab = StandIn.show(new HaoDanKuHomeFragment());
        RecyclerView list = tab.getView().findViewById(R.id.swipe_target);
        // findViewHolderForAdapterPosition returns null until the row is laid out. The wait
        // therefore covers binding, not just the 4 loaded posts.
        StandIn.waitUntil(() -> tab.subjectHotAdapter.getItems().size() == 4 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, tab.subjectHotAdapter.getItems().get(0).getItemData().size());

        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // The first post has 3 goods. Price slot 1 is filled, and image slot 3 is INVISIBLE
        // because there is no goods item for it.
        assertEquals("￥19.9", ((TextView) item.findViewById(R.id.haodanku_subject_hot_list_item_data_price_1)).getText().toString());
        assertEquals(View.INVISIBLE, item.findViewById(R.id.haodanku_subject_hot_list_item_data_image_3).getVisibility());
        // Tapping image slot 0 starts an activity whose itemId extra is that goods' id, 1009.
        StandIn.tap(item.findViewById(R.id.haodanku_subject_hot_list_item_data_image_0));
        assertEquals("1009", shadowOf(tab.getActivity()).getNextStartedActivity().getStringExtra("itemId"));
    }
}
