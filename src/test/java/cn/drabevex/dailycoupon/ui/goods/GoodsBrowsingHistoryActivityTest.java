/*
 * Adds goods to BrowsingHistory with no network, then opens the history screen and checks the
 * order and that a tap opens the tapped goods. Adding id 23 again after 123 tests that a repeat
 * moves that goods to the front instead of listing it a second time ahead of 123.
 */
package cn.drabevex.dailycoupon.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.alimama.ShareScreens;

import com.dalviria.easyandroid.helper.json.GsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsBrowsingHistoryActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    @SuppressWarnings("unchecked")
    public void historyListsTheGoodsSeenNewestFirst() throws Exception {
        // The history is read from local files, so it shows offline too.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Storage permissions are granted before anything is added to the history.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String id : new String[]{"23", "123", "23"}) {
            // Each entry carries only an id, a name made of g plus the id, and a price.
            BrowsingHistory.addGoods(RuntimeEnvironment.getApplication(), GsonUtils.fromJson("{\"itemId\":\"" + id + "\",\"goodsName\":\"g" + id + "\",\"salePrice\":10}", Goods.class));
        }
        GoodsBrowsingHistoryActivity activity = Robolectric.buildActivity(GoodsBrowsingHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The adapter's item list is taken once and polled as it fills.
        List<Goods> shown = ((GoodsListAdapter<Goods>) list.getAdapter()).getItems();
        // The screen asks for permission again; granting it lets the list load.
        ShareScreens.grant(activity);
        // Goods seen by earlier tests may follow.
        StandIn.waitUntil(() -> shown.size() >= 2);
        assertEquals("23", shown.get(0).getItemId());
        assertEquals("123", shown.get(1).getItemId());

        // Position 1 holds goods 123, whose id must be the itemId extra of the started screen.
        StandIn.tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("123", shadowOf(activity).getNextStartedActivity().getStringExtra("itemId"));
    }
}
