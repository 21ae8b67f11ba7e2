/*
 * Goes through creating a circle post. Submitting with no title is refused by a toast. Next, an
 * image returned by the image selector and a goods picked in the goods chooser are added, and the
 * filled form is submitted. The server's list of the user's posts must then hold one post with
 * that title, text, an image block and the chosen goods. Results of the started screens are fed
 * back by hand with receiveResult, and pause precedes each later tap because taps pass a
 * double-tap guard.
 */
package cn.drabevex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.GoodsListAdapter;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.imageselector.ImageSelectorActivity;
import com.dalviria.easyandroid.result.ListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CirclePostAddActivityTest extends CircleTestBase {

    /** The visible TextView showing this text, under view. */
    private static View withText(View view, String text) {
        // Depth-first search: a matching TextView returns at once, otherwise each child of a
        // ViewGroup is searched in order and the first hit wins; null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition makes the loop run zero times for views that
        // are not groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refusesAnEmptyTitleThenPostsTextImageAndGoods() throws Exception {
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        login(host);
        CirclePostAddActivity activity = Robolectric.buildActivity(CirclePostAddActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Found by its label; the same view is tapped again at the end with the form filled.
        View submit = withText(activity.getWindow().getDecorView(), "发布");
        submit.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        RecyclerView images = activity.findViewById(R.id.circle_post_add_img_recyclerview);
        // The adapter starts with one item and must hold two after one picked image.
        assertEquals(1, images.getAdapter().getItemCount());

        pause();
        activity.findViewById(R.id.circle_post_add_bottom_image).performClick();
        Intent selector = shadow.getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // A 40 by 30 PNG is written to the cache folder so the returned path points at a decodable
        // file.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // Delivers an OK result to the post screen, with the path list under EXTRA_RESULT, as if
        // the selector had returned.
        shadow.receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, paths));
        assertEquals(2, images.getAdapter().getItemCount());

        pause();
        activity.findViewById(R.id.circle_post_add_bottom_goods).performClick();
        Intent choose = shadow.getNextStartedActivity();
        CircleGoodsChooseActivity chooser = Robolectric.buildActivity(CircleGoodsChooseActivity.class, choose).setup().get();
        RecyclerView list = chooser.findViewById(R.id.swipe_target);
        GoodsListAdapter<?> goods = (GoodsListAdapter<?>) list.getAdapter();
        // Waits until the first goods row is laid out; its adapter position is shifted by
        // getHeaderCount.
        waitFor(() -> goods.getItems().size() > 0 && list.findViewHolderForAdapterPosition(goods.getHeaderCount()) != null);
        list.findViewHolderForAdapterPosition(goods.getHeaderCount()).itemView.performClick();
        // Tapping a goods row finishes the chooser at once; its result code and intent are then
        // handed back to the post screen.
        assertTrue(chooser.isFinishing());
        shadow.receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ((EditText) activity.findViewById(R.id.circle_post_add_title)).setText("新帖");
        ((EditText) activity.findViewById(R.id.circle_post_add_content)).setText("正文");
        pause();
        // The same submit view is tapped again, now with a title, content, one image and one
        // goods.
        submit.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Reads the stored post back through CircleApi on the host activity, which holds the
        // login.
        ListResult<CirclePost> mine = CircleApi.getUserPostList(host, 20, 1).executeToEasyList(CirclePost.class);
        assertEquals(1, mine.items.size());
        CirclePost post = mine.items.get(0);
        assertEquals("新帖", post.getPostTitle());
        // Content keeps its order, text first and then the image, and the goods appears in the biz
        // data under its name.
        assertEquals("正文", post.getPostContent().get(0).getDataContent());
        assertEquals("image", post.getPostContent().get(1).getDataType());
        assertEquals(goods.getItems().get(0).getGoodsName(), post.getBizData().get(0).getBizTitle());
    }
}
