/*
 * Binds circle posts into list rows showing the author avatar, name, relative time, reply count,
 * upvote count, an optional bold title, the first non-empty text block and up to three image
 * thumbnails. Post content is a list of ContentInfo blocks, and each block's data type, compared
 * without case, decides whether it is handled as an image or as text. Tapping upvote updates the
 * row at once, stores the mark through CircleMarkStore and then calls CircleApi. On success the
 * matching item's count is raised and its row refreshed at an offset of the header count. Tapping
 * the row opens the post's own action, or else the detail activity.
 */
package cn.drabevex.android.circle;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentInfo;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.time.RelativeTime;
import com.dalviria.easyandroid.util.res.ResourceLookup;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * Rows default to circle_post_list_item; the second constructor binds the same fields into another
 * layout, which must carry the same view ids, including the image slots whose names end in 0, 1
 * and 2.
 */
public class CirclePostListAdapter extends CommonHeaderFooterAdapter<CirclePost> {

    public CirclePostListAdapter(EasyActivity a) {
        super(a, R.layout.circle_post_list_item);
    }

    public CirclePostListAdapter(EasyActivity a, int layout) {
        super(a, layout);
    }

    /**
     * Collects the post's image blocks in content order; a null item, null content or empty
     * content gives an empty list, not null. For blocks typed image, text, IMAGE the result holds
     * the first and the third.
     */
    public ArrayList<ContentInfo> getImageContents(CirclePost item) {
        ArrayList<ContentInfo> images = new ArrayList<>();
        if(item != null && item.getPostContent() != null && item.getPostContent().size() > 0) {
            for(int i = 0; i < item.getPostContent().size(); i ++) {
                if("image".equalsIgnoreCase(item.getPostContent().get(i).getDataType())) {
                    images.add(item.getPostContent().get(i));
                }
            }
        }
        return images;
    }

    /**
     * Runs for each bound row; a null item sets nothing, so the recycled row keeps whatever it
     * showed before.
     */
    @Override
    public void convert(ViewHolder holder, CirclePost item, int postion) {
        if(item != null) {
            ImageLoader.with(activity).load(item.getCreateUserAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into((ImageView) holder.getView(R.id.circle_post_list_item_user_avatar));
            holder.setText(R.id.circle_post_list_item_user_nickname, item.getCreateUserName() + "");
            holder.setText(R.id.circle_post_list_item_createat, RelativeTime.format(activity, item.getCreateAt()) + "");
            holder.setText(R.id.circle_post_list_item_reply_qty, item.getReplyQty() + "");
            // A count of zero or below shows the upvote label text instead of a number, so 0 shows
            // the label while 7 shows 7.
            holder.setText(R.id.circle_post_list_item_upvote, item.getUpvoteQty() <= 0? activity.getString(R.string.circle_post_upvote) : item.getUpvoteQty() + "");
            // Selected state comes from the mark stored on the device, not from the server reply,
            // so a marked post stays highlighted each time its row is bound.
            holder.getView(R.id.circle_post_list_item_upvote).setSelected(CircleMarkStore.isPostMarked(activity, item));
            holder.setClickListener(R.id.circle_post_list_item_upvote, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks in quick succession are ignored.
                    if(ExitHelper.isFastClick()) {
                        return;
                    }
                    // The shown count is raised before the request returns, using the item's
                    // count, which is unchanged until success: a count of 4 shows 5, and a count
                    // of zero or below shows 1.
                    holder.setText(R.id.circle_post_list_item_upvote, item.getUpvoteQty() <= 0? "1" : (item.getUpvoteQty() + 1) + "");
                    holder.getView(R.id.circle_post_list_item_upvote).setSelected(true);
                    // The mark is stored before the request, so it stays set even when the server
                    // call fails.
                    CircleMarkStore.setPostMarked(activity, item, true);
                    CircleApi.upvotePost(activity, item.getPostId() + "").observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(@NonNull BaseResult result) throws Throwable {
                            // On code 0 the item is found again by comparing post ids as text
                            // rather than reusing the bound position. The first match gains one
                            // upvote and is refreshed at i plus the header count, so item 2 with
                            // one header refreshes adapter position 3.
                            if(result.code == 0) {
                                String postId = item.getPostId() + "";
                                for (int i = 0; i < getItems().size(); i++) {
                                    if (TextUtils.equals(getItem(i).getPostId() + "", postId)) {
                                        getItem(i).setUpvoteQty(getItem(i).getUpvoteQty() + 1);
                                        notifyItemChanged(i + getHeaderCount());
                                        break;
                                    }
                                }
                            } else {
                                // Any other code leaves the raised count and the stored mark in
                                // place and only shows the server message.
                                ToastUtils.show(activity, result.message + "");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            // Request errors show the throwable's message; the row keeps its
                            // raised count.
                            ToastUtils.show(activity, throwable.getMessage() + "");
                        }
                    });
                }
            });
            // A null or empty title hides the title view and clears its text, so a recycled row
            // shows no earlier title.
            if(!TextUtils.isEmpty(item.getPostTitle())) {
                holder.setText(R.id.circle_post_list_item_title, new ShareTextBuilder(item.getPostTitle(), new StyleSpan(Typeface.BOLD)));
                holder.setVisible(R.id.circle_post_list_item_title, true);
            } else {
                holder.setText(R.id.circle_post_list_item_title, "");
                holder.setVisible(R.id.circle_post_list_item_title, false);
            }
            // One pass splits the content: every image block is kept in order, while only the
            // first text block with non-empty content is used. A text block with empty content is
            // passed over, so the next text block can still fill the slot.
            ArrayList<ContentInfo> images = new ArrayList<>();
            String textContent = null;
            if(item.getPostContent() != null && item.getPostContent().size() > 0) {
                for(int i = 0; i < item.getPostContent().size(); i ++) {
                    if("image".equalsIgnoreCase(item.getPostContent().get(i).getDataType())) {
                        images.add(item.getPostContent().get(i));
                    }
                    if("text".equalsIgnoreCase(item.getPostContent().get(i).getDataType()) && TextUtils.isEmpty(textContent)) {
                        textContent = item.getPostContent().get(i).getDataContent();
                    }
                }
            }
            if(!TextUtils.isEmpty(textContent)) {
                holder.setText(R.id.circle_post_list_item_content_text, textContent);
                holder.setVisible(R.id.circle_post_list_item_content_text, true);
            } else {
                holder.setText(R.id.circle_post_list_item_content_text, "");
                holder.setVisible(R.id.circle_post_list_item_content_text, false);
            }
            // The image strip shows only with at least one image. The total label appears only for
            // four or more, so five images fill the three slots and the label shows 5.
            if(images.size() > 0) {
                holder.setVisible(R.id.circle_post_list_item_content_image_layout, true);
                holder.setVisible(R.id.circle_post_list_item_content_image_size, images.size() > 3);
                holder.setText(R.id.circle_post_list_item_content_image_size, "共" + images.size() + "张");
                // three thumbnail slots; unused ones stay invisible
                for(int i = 0; i < 3; i ++) {
                    // Each slot's id is looked up by building its resource name from the index i.
                    int resId = ResourceLookup.viewId(activity, "circle_post_list_item_content_image_" + i);
                    if(i < images.size()) {
                        holder.setVisibility(resId, View.VISIBLE);
                        ImageLoader.with(activity).load(images.get(i).getDataContent()).placeholder(R.drawable.image_default).into((ImageView)holder.getView(resId));
                    } else {
                        // INVISIBLE rather than GONE keeps the slot's space, so one or two
                        // thumbnails stay in their column positions.
                        holder.setVisibility(resId, View.INVISIBLE);
                    }
                }
            } else {
                holder.setVisible(R.id.circle_post_list_item_content_image_layout, false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ExitHelper.isFastClick()) {
                        return;
                    }
                    // A post with its own action opens that action. Otherwise the detail activity
                    // opens with the argument "postId=" followed by the id.
                    if (!TextUtils.isEmpty(item.getAction())) {
                        // Both branches log the same analytics event and label; this one passes
                        // the post's own type, action and args with an empty title.
                        UmengAnalytics.logEventWithLabel(activity, "CIRCLE_POST_LIST_ITEM_CLICK", "CIRCLE_POST_DETAIL");
                        EasyTypeAction.startAction(activity, "", item.getType(), item.getAction(), item.getArgs());
                    } else {
                        UmengAnalytics.logEventWithLabel(activity, "CIRCLE_POST_LIST_ITEM_CLICK", "CIRCLE_POST_DETAIL");
                        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.circle.CirclePostDetailActivity", "postId=" + item.getPostId());
                    }
                }
            });
        }
    }
}
