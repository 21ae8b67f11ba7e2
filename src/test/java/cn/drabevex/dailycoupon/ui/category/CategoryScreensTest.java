/*
 * Shows the category home and index fragments through StandIn.show and checks what the server data
 * fills in: the home tabs, the feed and one category's goods, then the index list with its
 * sub-categories and their goods screen. Both tests read fields and adapters the fragments expose
 * to this package directly, waiting for each asynchronous load before asserting.
 */
package cn.drabevex.dailycoupon.ui.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;

import cn.drabevex.dailycoupon.ui.goods.GoodsInitFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void homeFeedShowsItsSectionsGoodsAndCategoryTabs() throws Exception {
        CategoryHomeFragment home = StandIn.show(new CategoryHomeFragment());
        // Five tabs load from the server; the one at index 3 is the category used further down.
        StandIn.waitUntil(() -> home.tabLayout.getTabCount() == 5);
        assertEquals("数码", home.tabLayout.getTabAt(3).getText().toString());
        // The feed is the first child fragment, and its list has the swipe_target id.
        GoodsInitFragment feed = (GoodsInitFragment) home.getChildFragmentManager().getFragments().get(0);
        RecyclerView feedList = feed.getView().findViewById(R.id.swipe_target);
        // 20 goods under the banner, buttons, holiday, headline, small banner, labels and the title
        StandIn.waitUntil(() -> feedList.getAdapter().getItemCount() == 20 + 9);

        home.viewPager.setCurrentItem(3);
        // After moving to page 3, that page's fragment is the fourth child; its category adapter
        // fills with two items.
        CategoryGoodsListFragment digital = (CategoryGoodsListFragment) home.getChildFragmentManager().getFragments().get(3);
        StandIn.waitUntil(() -> digital.categoryAdapter.getItems().size() == 2);
    }

    @Test
    public void indexShowsSubCategoriesAndOpensTheirGoods() throws Exception {
        CategoryIndexFragment index = StandIn.show(new CategoryIndexFragment());
        StandIn.waitUntil(() -> index.indexAdapter.getItems().size() == 4 && index.categoryAdapter.getItems().size() == 2);
        // The view holder exists only after the list has laid out, so the test waits before
        // tapping.
        StandIn.waitUntil(() -> index.indexRecyclerView.findViewHolderForAdapterPosition(2) != null);
        // Tapping index row 2 replaces the grid with that entry's sub-categories, whose first name
        // is then checked.
        StandIn.tap(index.indexRecyclerView.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("耳机", index.categoryAdapter.getItems().get(0).getCategoryName());

        StandIn.waitUntil(() -> index.gridRecyclerView.findViewHolderForAdapterPosition(1) != null);
        // Tapping grid item 1 starts the list screen with that sub-category's id as the categoryId
        // extra.
        StandIn.tap(index.gridRecyclerView.findViewHolderForAdapterPosition(1).itemView);
        Intent list = shadowOf(index.getActivity()).getNextStartedActivity();
        assertEquals("c31", list.getStringExtra("categoryId"));
    }
}
