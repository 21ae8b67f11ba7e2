/*
 * Opens GoodsDetailActivity for item 1017 and checks the texts built from the server's data, that
 * the visit becomes the newest BrowsingHistory entry, and that the image banner opens the image
 * viewer at the right index. The test reads the activity's goods, recommendAdapter and view fields
 * directly, so they must stay visible to this package.
 */
package cn.drabevex.dailycoupon.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;

import com.dalviria.easyandroid.imageselector.ImageDetailListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void start() {
        // Write permission is granted before each test so that the screen opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void detailShowsTheGoodsOpensItsImagesAndRecordsTheVisit() throws Exception {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("itemId", "1017")).setup().get();
        // Both the goods and its four recommendations must have arrived before any text is read.
        StandIn.waitUntil(() -> activity.goods != null && activity.recommendAdapter.getItems().size() == 4);
        TextView name = activity.goodsLayout.findViewById(R.id.goods_detail_goods_name);
        assertTrue(name.getText().toString().endsWith("蓝牙耳机真无线降噪"));
        // A sale price of 199 with the 50 coupon gives the couponed price checked next: 199 - 50 =
        // 149.
        assertEquals("￥199", activity.salePriceView.getText().toString());
        assertTrue(activity.couponedPriceView.getText().toString().endsWith("￥149"));
        assertEquals("￥50元券", activity.couponInfoView.getText().toString());
        assertTrue(activity.couponTipsView.getText().toString().startsWith("使用期限截至"));
        assertEquals("已售67000件", activity.saleQtyView.getText().toString());
        // The visit just made is the first, newest entry in the history.
        assertEquals("1017", BrowsingHistory.getGoods(activity).get(0).getItemId());

        // Past the last of the three images the looping banner shows the first one again.
        RecyclerView banner = activity.imageBanner.getEasyBannerView();
        // Position 3 is one past the last image index, 2, so it maps back to image 0 and the
        // viewer opens at 1/3.
        banner.scrollToPosition(3);
        // Idling lets the scroll and layout run, so findViewByPosition returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.tap(banner.getLayoutManager().findViewByPosition(3));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailListActivity.class.getName(), viewer.getComponent().getClassName());
        ImageDetailListActivity images = Robolectric.buildActivity(ImageDetailListActivity.class, viewer).setup().get();
        assertEquals("1/3", ((TextView) images.findViewById(R.id.image_detail_list_indicator)).getText().toString());
    }
}
