/*
 * Shows one circle post with its author, body, goods and first page of comments, and lets the user
 * comment, upvote comments and report the post or a comment. onCreate reads the post id and wires
 * the views and adapter, then calls loadPost, which fetches the detail and the comments in one
 * request. showPost fills the header, and the adapter takes the comments. Each action sends its
 * own CircleApi request and toasts the server's message. A new comment is inserted at the top and
 * an upvote raises the local count, with no reload.
 */
package cn.drabevex.android.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.biz.BizViewBinder;
import cn.drabevex.android.circle.content.ContentInfo;
import cn.drabevex.android.circle.content.ContentRenderer;
import cn.drabevex.android.circle.content.ContentTextUtils;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.android.user.UserManager;

import com.google.gson.JsonElement;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.time.RelativeTime;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * A post (extra "postId") with its content, goods and comments; the comments come in the detail's
 * "extra". Comments can be added, upvoted and reported, and the post reported.
 */
public class CirclePostDetailActivity extends ShareTokenActivity implements View.OnClickListener {
    /**
     * Read once from the Intent in onCreate and used by every request on this screen; null if the
     * extra is missing.
     */
    private String postId;
    /**
     * Switches between the loading view, the error view with retry, and the content.
     */
    private LoadingLayout loadingLayout;
    private EditText commentInput;
    /**
     * Created before loadPost runs, so its page size and item list are ready when the response
     * arrives.
     */
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_post_detail_activity);
        postId = getIntent().getStringExtra("postId");
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.circle_post_detail_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));
        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        commentInput = ViewBinder.findView(this, R.id.circle_post_detail_comment_input);
        ViewBinder.setOnClickListener(this, R.id.circle_post_detail_comment_send, this);
        ViewBinder.setOnClickListener(this, R.id.circle_post_detail_report, this);
        RecyclerView recyclerView = ViewBinder.findView(this, R.id.circle_post_detail_comment_recyclerview);
        adapter = new CommentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The comment list takes no part in nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        loadPost();
    }

    /**
     * Asks for the detail with the adapter's page size, so the first page of comments arrives with
     * the post; the callback then picks the error view or the content.
     */
    public void loadPost() {
        loadingLayout.showLoading("");
        CircleApi.getPostDetail(this, postId, adapter.getPageSize()).observeToEasyObject(CirclePost.class).subscribe(new Consumer<DataResult<CirclePost>>() {
            @Override
            public void accept(@NonNull DataResult<CirclePost> result) throws Throwable {
                // A non-zero code or missing data counts as failure. Retry calls loadPost again,
                // which first shows the loading view.
                if (result.code != 0 || result.data == null) {
                    loadingLayout.showError(result.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPost();
                        }
                    });
                    return;
                }
                loadingLayout.hide();
                showPost(result.data);
                // The comments come in result.extra, read as a JsonElement holding a
                // CirclePostComment array, and they replace the adapter's items.
                adapter.setItems(GsonUtils.fromJsonList((JsonElement) result.extra, CirclePostComment.class), -1);
            }
        });
    }

    public void showPost(CirclePost post) {
        ImageLoader.with(this).load(post.getCreateUserAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into((ImageView) ViewBinder.findView(this, R.id.circle_post_detail_user_avatar));
        // Appending "" turns a null name into the text "null" rather than passing null to setText.
        ViewBinder.setText(this, R.id.circle_post_detail_user_nickname, post.getCreateUserName() + "");
        ViewBinder.setText(this, R.id.circle_post_detail_createat, RelativeTime.format(this, post.getCreateAt()));
        ViewBinder.setText(this, R.id.circle_post_detail_title, post.getPostTitle() + "");
        // The body blocks and the biz list each fill their own LinearLayout.
        ContentRenderer.renderContent((LinearLayout) ViewBinder.findView(this, R.id.circle_post_detail_content), post.getPostContent());
        BizViewBinder.bindBizList((LinearLayout) ViewBinder.findView(this, R.id.circle_post_detail_biz), post.getBizData());
    }

    @Override
    public void onClick(View v) {
        // A tap that follows another too quickly is ignored, so one press sends one request.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        // Report and send are separate checks, and a view id can match only one of them.
        if (v.getId() == R.id.circle_post_detail_report) {
            CircleApi.reportPost(this, postId).observeToEasyBase().subscribe(new ToastResult(this));
        }
        if (v.getId() == R.id.circle_post_detail_comment_send) {
            // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                ToastUtils.show(this, R.string.circle_post_comment_tips_empty);
                return;
            }
            // Commenting needs a signed-in user; otherwise the login screen opens.
            if (UserManager.getLoginUser(this) == null) {
                return;
            }
            // The body is a list holding one text block, the same form in which posts and comments
            // are read.
            ArrayList<ContentInfo> content = new ArrayList<>();
            ContentInfo text = new ContentInfo();
            text.setDataType("text");
            text.setDataContent(commentInput.getText().toString());
            content.add(text);
            // The server's message is toasted whatever the outcome. Only on code 0 with data is
            // the input cleared and the new comment put at the top, without a reload.
            CircleApi.addComment(this, postId, content).observeToEasyObject(CirclePostComment.class).subscribe(new Consumer<DataResult<CirclePostComment>>() {
                @Override
                public void accept(@NonNull DataResult<CirclePostComment> result) throws Throwable {
                    ToastUtils.show(activity, result.message);
                    if (result.code == 0 && result.data != null) {
                        commentInput.setText("");
                        adapter.insertItem(0, result.data);
                    }
                }
            });
        }
    }

    /** Shows the server's message of an upvote or report. */
    static class ToastResult implements Consumer<BaseResult> {
        private final EasyActivity activity;

        ToastResult(EasyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void accept(@NonNull BaseResult result) throws Throwable {
            ToastUtils.show(activity, result.message);
        }
    }

    /**
     * Binds each comment row: author, time, one-line body, upvote state and the report action.
     */
    class CommentAdapter extends CommonAdapter<CirclePostComment> {

        public CommentAdapter(EasyActivity activity) {
            super(activity, R.layout.circle_post_detail_comment_item);
        }

        @Override
        public void convert(ViewHolder holder, final CirclePostComment item, int position) {
            ImageLoader.with(activity).load(item.getCreateUserAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into((ImageView) holder.getView(R.id.circle_post_detail_comment_user_avatar));
            holder.setText(R.id.circle_post_detail_comment_user_nickname, item.getCreateUserName() + "");
            holder.setText(R.id.circle_post_detail_comment_createat, RelativeTime.format(activity, item.getCreateAt()));
            holder.setText(R.id.circle_post_detail_comment_content, ContentTextUtils.formatContent(item.getCommentContent()));
            // A count of 0 or below shows the upvote label instead of a number, e.g. 0 shows the
            // label and 3 shows "3".
            holder.setText(R.id.circle_post_detail_comment_upvote, item.getUpvoteQty() <= 0 ? activity.getString(R.string.circle_post_upvote) : item.getUpvoteQty() + "");
            // The highlight comes from CircleMarkStore, so a comment upvoted earlier stays marked
            // when its row is bound again.
            holder.setSelected(R.id.circle_post_detail_comment_upvote, CircleMarkStore.isCommentMarked(activity, item));
            holder.setClickListener(R.id.circle_post_detail_comment_upvote, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ExitHelper.isRapidClick()) {
                        return;
                    }
                    // On code 0 the comment is marked and its count raised by one locally, e.g. 4
                    // to 5. notifyDataSetChanged runs in either case and rebinds every row, and
                    // then the message is toasted.
                    CircleApi.upvoteComment(activity, item.getCommentId()).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(@NonNull BaseResult result) throws Throwable {
                            if (result.code == 0) {
                                CircleMarkStore.setCommentMarked(activity, item, true);
                                item.setUpvoteQty(item.getUpvoteQty() + 1);
                            }
                            notifyDataSetChanged();
                            ToastUtils.show(activity, result.message);
                        }
                    });
                }
            });
            holder.setClickListener(R.id.circle_post_detail_comment_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ExitHelper.isRapidClick()) {
                        return;
                    }
                    // Sends the report and toasts the server's message through ToastResult.
                    CircleApi.reportComment(activity, item.getCommentId()).observeToEasyBase().subscribe(new ToastResult(activity));
                }
            });
        }
    }
}
