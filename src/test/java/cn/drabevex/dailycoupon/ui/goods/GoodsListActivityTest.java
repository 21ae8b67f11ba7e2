/*
 * Drives GoodsListActivity under Robolectric with different intent extras and checks which list
 * fragment it hosts and what that fragment loads. Every test goes through open, which builds the
 * activity and returns the fragment in the blank_activity container. Loading is asynchronous, so
 * each check polls with StandIn.waitUntil until the adapter reaches the expected item count. The
 * StandIn rule wraps each test.
 */
package cn.drabevex.dailycoupon.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.dailycoupon.ui.category.CategoryGoodsListFragment;
import cn.drabevex.dailycoupon.ui.haodanku.HaoDanKuSelectedItemListFragment;
import cn.drabevex.dailycoupon.ui.shop.ShopGoodsListFragment;
import cn.drabevex.dailycoupon.ui.special.SpecialHomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds and sets up a new activity for the intent and returns the fragment in
     * R.id.blank_activity. Callers cast the result, so a fragment of the wrong type fails the test
     * with a ClassCastException.
     */
    private static Fragment open(Intent intent) {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
    }

    @Test
    public void plainListPagesAndSortsTheCouponGoods() throws Exception {
        GoodsListFragment list = (GoodsListFragment) open(new Intent());
        // The first page holds 20 items and the sort bar has 4 tabs. Both counts must be reached
        // before the list is read.
        StandIn.waitUntil(() -> list.adapter.getItems().size() == 20 && list.sortTabLayout.getTabCount() == 4);
        Goods first = list.adapter.getItems().get(0);
        String name = ((TextView) list.getView().findViewById(R.id.goods_list_item_goodsname)).getText().toString();
        // The name text must be the market type, a space, then the goods name. The text itself is
        // the failure message, so a mismatch shows what was rendered.
        assertTrue(name, name.startsWith(first.getItemMarketType() + " ") && name.endsWith(first.getGoodsName()));
        list.onLoadMore();
        // Loading more appends the next page to the existing items, so 20 plus 3 gives 23.
        StandIn.waitUntil(() -> list.adapter.getItems().size() == 23);

        // Tab index 2 is the third tab. Selecting it sets selectedTag to "price" and reloads from
        // the first page, so the count drops back to 20 and item 1010 comes first.
        list.sortTabLayout.getTabAt(2).select();
        StandIn.waitUntil(() -> "price".equals(list.selectedTag) && list.adapter.getItems().size() == 20 && "1010".equals(list.adapter.getItems().get(0).getItemId()));
    }

    @Test
    public void listsByShopSpecialAndSelectedItems() throws Exception {
        // The shop JSON goes URL-encoded into the "shop" extra. Its dsrScore 4.7 and negative
        // dsrPercent are what the score line below renders.
        String shop = "{\"shopId\":\"s3\",\"shopName\":\"数码生活馆\",\"shopType\":\"天猫\",\"dsrScore\":4.7,\"dsrPercent\":-1.5}";
        GoodsListFragment shopList = (GoodsListFragment) open(new Intent().putExtra("shopId", "s3").putExtra("shop", Uri.encode(shop)));
        assertTrue(shopList instanceof ShopGoodsListFragment);
        StandIn.waitUntil(() -> shopList.adapter.getItems().size() == 6);
        // The shop header is not inside the fragment's own view, so the lookup starts from the
        // root view.
        TextView score = shopList.getView().getRootView().findViewById(R.id.goods_detail_shop_score_dsr);
        assertEquals("宝贝描述 4.7 低", score.getText().toString());

        // A specialId alone still gives a plain goods list, here holding 3 items.
        GoodsListFragment special = (GoodsListFragment) open(new Intent().putExtra("specialId", "sp1"));
        StandIn.waitUntil(() -> special.adapter.getItems().size() == 3);

        // The "selectedItem" extra switches the activity to HaoDanKuSelectedItemListFragment,
        // whose first page of 20 starts with item 1009.
        GoodsListFragment selected = (GoodsListFragment) open(new Intent().putExtra("selectedItem", "1"));
        assertTrue(selected instanceof HaoDanKuSelectedItemListFragment);
        StandIn.waitUntil(() -> selected.adapter.getItems().size() == 20 && "1009".equals(selected.adapter.getItems().get(0).getItemId()));
    }

    @Test
    public void specialInTabsShowsItsCategories() throws Exception {
        // With specialTabMode "1", the activity hosts SpecialHomeFragment rather than a goods
        // list. That fragment builds 3 child fragments, and child index 1 is a
        // CategoryGoodsListFragment that loads 4 items.
        SpecialHomeFragment home = (SpecialHomeFragment) open(new Intent().putExtra("specialId", "sp2").putExtra("specialTabMode", "1").putExtra("specialTab", "c3"));
        StandIn.waitUntil(() -> home.getChildFragmentManager().getFragments().size() == 3);
        CategoryGoodsListFragment digital = (CategoryGoodsListFragment) home.getChildFragmentManager().getFragments().get(1);
        StandIn.waitUntil(() -> digital.adapter.getItems().size() == 4);
    }
}
