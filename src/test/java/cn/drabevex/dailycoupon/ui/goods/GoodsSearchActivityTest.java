/*
 * Covers both ends of the search flow. GoodsSearchActivity's fragment shows hot words and a hint,
 * starts GoodsListActivity with the typed query and saves the query in SearchHistory.
 * GoodsListActivity, given a searchInfo extra, hosts GoodsSearchListFragment, applies a coupon
 * filter and hands the query back as its result on back press.
 */
package cn.drabevex.dailycoupon.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void searchShowsHotWordsAndRemembersTheQuery() throws Exception {
        GoodsSearchActivity activity = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        GoodsSearchFragment search = (GoodsSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
        // The six hot words arrive asynchronously. The hint is asserted only after they have
        // loaded.
        StandIn.waitUntil(() -> search.hotWordsLayout.getChildCount() == 6);
        assertEquals("9块9包邮", search.searchEdit.getHint().toString());

        search.searchEdit.setText("耳机");
        // The IME search action runs the search. The search is checked through the next intent the
        // activity started and through the newest SearchHistory entry.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("耳机", list.getStringExtra("searchInfo"));
        assertEquals("耳机", SearchHistory.getSearchHistory(activity).get(0));

        search.searchEdit.setText("");
        search.searchEdit.setHint("");
        // With both the text and the hint empty, search() starts no activity.
        search.search();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchListFiltersAndHandsTheQueryBack() throws Exception {
        // The searchInfo extra makes GoodsListActivity host GoodsSearchListFragment rather than
        // the plain list.
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("searchInfo", "耳机")).setup().get();
        GoodsSearchListFragment list = (GoodsSearchListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
        StandIn.waitUntil(() -> list.searchAdapter.getItems().size() == 4);
        // Tapping the coupon filter reloads the list and narrows it from 4 items to 3.
        StandIn.tap(list.couponFilter);
        StandIn.waitUntil(() -> list.searchAdapter.getItems().size() == 3);

        // Back press finishes with RESULT_OK, and the result intent carries the query so the
        // search screen can get it back.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("耳机", shadowOf(activity).getResultIntent().getStringExtra("searchInfo"));
    }
}
