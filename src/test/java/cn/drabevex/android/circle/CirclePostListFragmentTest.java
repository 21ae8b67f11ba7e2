/*
 * Loads circle 10001's post list in a fragment after 25 posts are added, then checks paging, a
 * single upvote and opening the detail. The first page holds adapter.getPageSize() posts with the
 * newest first. onLoadMore brings the total to 25, with the oldest post last. A second upvote tap
 * on the same post must show a toast and leave the count at 1, while CircleMarkStore records the
 * post as marked.
 */
package cn.drabevex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CirclePostListFragmentTest extends CircleTestBase {

    @Test
    public void pagesUpvotesOnceAndOpensTheDetail() throws Exception {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        login(activity);
        // With 25 posts, the first page is checked to hold exactly pageSize of them, and one load
        // more must bring in all 25.
        for (int i = 1; i <= 25; i++) {
            addPost(activity, "标题" + i, "正文" + i, null);
        }
        // Circle 10001 is the circle that addPost posts into.
        CirclePostListFragment fragment = (CirclePostListFragment) new CirclePostListFragment().putArgument("circleId", "10001");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        CirclePostListAdapter adapter = (CirclePostListAdapter) list.getAdapter();
        waitFor(() -> adapter.getItems().size() > 0);
        assertEquals(adapter.getPageSize(), adapter.getItems().size());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("标题25", text(row, R.id.circle_post_list_item_title));
        assertEquals("正文25", text(row, R.id.circle_post_list_item_content_text));

        fragment.onLoadMore();
        waitFor(() -> adapter.getItems().size() == 25);
        assertEquals("标题1", adapter.getItems().get(24).getPostTitle());

        row.findViewById(R.id.circle_post_list_item_upvote).performClick();
        waitFor(() -> adapter.getItems().get(0).getUpvoteQty() == 1);
        // Fetched again because the row may be rebound once the upvote reply arrives.
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(row, R.id.circle_post_list_item_upvote));
        assertTrue(row.findViewById(R.id.circle_post_list_item_upvote).isSelected());
        assertTrue(CircleMarkStore.isPostMarked(activity, adapter.getItems().get(0)));
        pause();
        // The second tap on the same post must be refused, which the toast and the unchanged count
        // of 1 confirm.
        row.findViewById(R.id.circle_post_list_item_upvote).performClick();
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, adapter.getItems().get(0).getUpvoteQty());

        pause();
        // Tapping the row opens the detail, with the post's id as the postId extra.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CirclePostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adapter.getItems().get(0).getPostId(), next.getStringExtra("postId"));
    }
}
