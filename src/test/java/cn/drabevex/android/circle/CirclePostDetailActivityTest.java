/*
 * Opens the detail screen for a post created through CircleApi with one text block and goods 1001.
 * It checks that the title, text and single goods title render, then sends a comment, upvotes it
 * and reports the post. The screen fills in asynchronously, so each check waits with waitFor, and
 * pause precedes the later taps because of the double-tap guard.
 */
package cn.drabevex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CirclePostDetailActivityTest extends CircleTestBase {

    @Test
    public void showsThePostAndTakesACommentItsUpvoteAndAReport() throws Exception {
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        login(host);
        // Goods 1001 is attached here, and the detail must show its name from the server's goods
        // data.
        CirclePost post = addPost(host, "好物分享", "推荐这条裙子", "1001");
        Intent intent = new Intent(host, CirclePostDetailActivity.class).putExtra("postId", post.getPostId());
        CirclePostDetailActivity activity = Robolectric.buildActivity(CirclePostDetailActivity.class, intent).setup().get();
        // The whole window is searched for the title because it only appears after the server
        // reply.
        waitFor(() -> "好物分享".equals(text(activity.getWindow().getDecorView(), R.id.circle_post_detail_title)));
        LinearLayout content = activity.findViewById(R.id.circle_post_detail_content);
        assertEquals("推荐这条裙子", text(content, R.id.circle_post_content_data_text));
        LinearLayout biz = activity.findViewById(R.id.circle_post_detail_biz);
        assertEquals(1, biz.getChildCount());
        assertEquals("碎花雪纺连衣裙夏季新款", text(biz, R.id.circle_post_biz_title));

        ((EditText) activity.findViewById(R.id.circle_post_detail_comment_input)).setText("说得好");
        activity.findViewById(R.id.circle_post_detail_comment_send).performClick();
        RecyclerView comments = activity.findViewById(R.id.circle_post_detail_comment_recyclerview);
        waitFor(() -> comments.findViewHolderForAdapterPosition(0) != null);
        View row = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("说得好", text(row, R.id.circle_post_detail_comment_content));

        pause();
        row.findViewById(R.id.circle_post_detail_comment_upvote).performClick();
        // The upvote view's text is the count; the view holder is looked up again on each poll
        // because the row may be rebound after the reply.
        waitFor(() -> "1".equals(text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.circle_post_detail_comment_upvote)));
        assertTrue(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.circle_post_detail_comment_upvote).isSelected());

        pause();
        activity.findViewById(R.id.circle_post_detail_report).performClick();
        // waitFor returns after its time limit even when the condition never holds, so the
        // assertion below is what fails the test.
        waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
