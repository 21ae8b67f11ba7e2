/*
 * Lists the comments returned by CircleApi.getUserCommentList as a paged, pull-to-refresh list
 * with no title bar, using a row adapter declared inside the fragment. onRefresh asks for page 1
 * and onLoadMore for the adapter's next page, and the single request in flight is kept in
 * disposable. Success and failure both go through showPage, which passes code, message, items and
 * page to the adapter's showLoadResult. Each row shows the commenter, the post title after a
 * colored label, the relative time and the formatted comment text. Tapping a row opens the detail
 * activity of the post the comment belongs to.
 */
package cn.drabevex.android.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentTextUtils;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.time.RelativeTime;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;
import com.dalviria.easyandroid.view.swiperefreshlayout.LoadMoreListener;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class CircleUserPostCommentListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    /**
     * Single request in flight; it is disposed before each new load and again in onDestroy.
     */
    protected Disposable disposable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_no_titlebar_activity, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh indicator is cleared on pause; the request keeps running.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running when the fragment is destroyed.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void retryLoad() {
        // With a connection it shows loading and reloads from page 1. Without one, the error
        // view's button calls this method again, so the connection is checked again on each tap.
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        recyclerView = ViewBinder.findView(view, R.id.swipe_target);
        adapter = new CommentAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh and load-more at the end of the list both call back into this fragment.
        refreshLayout.setupRecyclerView(recyclerView, this);
    }

    @Override
    public void onRefresh() {
        if(ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // A new load drops any request still running, so replies from two pages never reach
        // showLoadResult at once.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Asks for page 1 with the adapter's page size. No circle id is passed, unlike the
        // per-circle post list.
        disposable = CircleApi.getUserCommentList(activity, adapter.getPageSize(), 1).observeToEasyList(CirclePostComment.class)
                .subscribe(new Consumer<ListResult<CirclePostComment>>() {
                    @Override
                    public void accept(@NonNull ListResult<CirclePostComment> result) throws Throwable {
                        showPage(result, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // Errors follow the same route as replies, as a code -1 result with null
                        // items for page 1.
                        showPage(new ListResult<CirclePostComment>(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        if(ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Requests the page after the adapter's current one, so with the adapter on page 2, page 3
        // is requested and its reply is shown as page 3.
        disposable = CircleApi.getUserCommentList(activity, adapter.getPageSize(), adapter.getPage() + 1).observeToEasyList(CirclePostComment.class)
                .subscribe(new Consumer<ListResult<CirclePostComment>>() {
                    @Override
                    public void accept(@NonNull ListResult<CirclePostComment> result) throws Throwable {
                        showPage(result, adapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        showPage(new ListResult<CirclePostComment>(-1, throwable.getMessage(), null, null), adapter.getPage() + 1);
                    }
                });
    }

    public void showPage(ListResult<CirclePostComment> result, int page) {
        // Drops a reply once the fragment is no longer added, so no views are touched after it
        // leaves its activity. The retry button in the error state calls retryLoad, which restarts
        // from page 1.
        if(!isAdded()) {
            return;
        }
        adapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.items, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * Binds comment items into circle_user_post_comment_list_item rows; paging and header offsets
     * come from the CommonHeaderFooterAdapter base.
     */
    class CommentAdapter extends CommonHeaderFooterAdapter<CirclePostComment> {

        public CommentAdapter(EasyActivity a) {
            super(a, R.layout.circle_user_post_comment_list_item);
        }

        @Override
        public void convert(ViewHolder holder, CirclePostComment item, int postion) {
            // A null item sets nothing, so the recycled row keeps its earlier content.
            if(item != null) {
                ImageLoader.with(activity).load(item.getCreateUserAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into((ImageView) holder.getView(R.id.circle_user_post_comment_list_item_user_avatar));
                holder.setText(R.id.circle_user_post_comment_list_item_user_nickname, item.getCreateUserName() + "");
                // The label text and a colon are drawn in the item text color, followed by a space
                // and the post title. A label L and title T give "L: T" with only "L:" colored.
                holder.setText(R.id.circle_user_post_comment_list_item_post_title, new ShareTextBuilder(activity.getString(R.string.circle_user_post_list_comment_tips) + ":", new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.easy_item_text))).append(" " + item.getPostTitle()));
                holder.setText(R.id.circle_user_post_comment_list_item_createat, new ShareTextBuilder(RelativeTime.format(activity, item.getCreateAt())));
                // The comment body goes through ContentTextUtils.formatContent rather than being
                // set as raw text.
                holder.setText(R.id.circle_user_post_comment_list_item_comment_content, ContentTextUtils.formatContent(item.getCommentContent()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ExitHelper.isFastClick()) {
                            return;
                        }
                        // Each tap opens the detail activity with the argument "postId=" followed
                        // by the comment's post id, logged under the same event and label as a tap
                        // in the circle post list.
                        UmengAnalytics.logEventWithLabel(activity, "CIRCLE_POST_LIST_ITEM_CLICK", "CIRCLE_POST_DETAIL");
                        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.circle.CirclePostDetailActivity", "postId=" + item.getPostId());
                    }
                });
            }
        }
    }
}
