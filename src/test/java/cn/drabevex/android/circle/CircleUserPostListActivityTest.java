/*
 * Checks the user's own post screen after the signed-in user adds one post and comments on it
 * through CircleApi. The first tab lists that post with a reply count of 1. The second tab lists
 * the comment together with its post's title, and tapping that row opens the post detail for the
 * same post. Both tabs show their lists in a view with the id swipe_target, so the view is looked
 * up again after the tab switch.
 */
package cn.drabevex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentInfo;

import com.dalviria.easyandroid.EasyActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CircleUserPostListActivityTest extends CircleTestBase {

    @Test
    public void showsTheUsersPostsThenComments() throws Exception {
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        login(host);
        CirclePost post = addPost(host, "我的帖子", "正文", null);
        ContentInfo comment = new ContentInfo();
        comment.setDataType("text");
        comment.setDataContent("说得好");
        // The comment is sent before the screen is built, so its first load already includes it.
        CircleApi.addComment(host, post.getPostId(), Collections.singletonList(comment)).executeToEasyBase();

        CircleUserPostListActivity activity = Robolectric.buildActivity(CircleUserPostListActivity.class).setup().get();
        RecyclerView posts = activity.findViewById(R.id.swipe_target);
        waitFor(() -> ((CirclePostListAdapter) posts.getAdapter()).getItems().size() == 1);
        View row = posts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我的帖子", text(row, R.id.circle_post_list_item_title));
        // The reply count of 1 comes from the single comment added above.
        assertEquals("1", text(row, R.id.circle_post_list_item_reply_qty));

        ((TabLayout) activity.findViewById(R.id.circle_user_post_list_tablayout)).getTabAt(1).select();
        // After the tab switch, the swipe_target found here is the comments list, so it is cast to
        // the comment adapter.
        RecyclerView comments = activity.findViewById(R.id.swipe_target);
        waitFor(() -> ((CircleUserPostCommentListFragment.CommentAdapter) comments.getAdapter()).getItems().size() == 1);
        row = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("说得好", text(row, R.id.circle_user_post_comment_list_item_comment_content));
        // The comment row shows the post title after a fixed label.
        assertEquals("评论了: 我的帖子", text(row, R.id.circle_user_post_comment_list_item_post_title));
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CirclePostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(post.getPostId(), next.getStringExtra("postId"));
    }
}
