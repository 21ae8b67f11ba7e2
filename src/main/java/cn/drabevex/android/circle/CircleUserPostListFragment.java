/*
 * Shows the current user's own posts in a pull-to-refresh list that loads further pages on scroll.
 * onViewCreated finds the views, creates the adapter and registers the fragment as the refresh and
 * load-more listener. onRefresh asks CircleApi.getUserPostList for page 1, and onLoadMore asks for
 * the adapter's page plus one. Both cancel any request still running, keep the new one in
 * requestDisposable and route success or failure to showPosts. showPosts hands the result to the
 * adapter together with a retry action, and retryLoad checks connectivity before refreshing.
 */
package cn.drabevex.android.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.LoadMoreListener;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

// 用户发布帖子列表
@SuppressLint("CheckResult")
public class CircleUserPostListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CirclePostListAdapter adapter;
    /**
     * Only the latest request is kept. Starting a new one disposes the previous one, so its
     * callbacks no longer reach showPosts, and onDestroy disposes whatever is left.
     */
    protected Disposable requestDisposable;      // 当前网络请求

    @Override
    public void retryLoad() {
        // With a connection, the loading view is shown and page 1 is fetched. Without one, an
        // error view appears whose click calls retryLoad again, so each tap re-checks the network.
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryLoad();
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_no_titlebar_activity, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh indicator is cleared on every pause, even if a request is still running.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops a late response from reaching a fragment that is
        // being torn down.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Nothing is requested once the host activity is finished.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Always page 1 with the adapter's page size, and showPosts is told page 1 so the adapter
        // treats the reply as a fresh first page.
        requestDisposable = CircleApi.getUserPostList(activity, adapter.getPageSize(), 1)
                .observeToEasyList(CirclePost.class)
                .subscribe(new Consumer<ListResult<CirclePost>>() {
                    @Override
                    public void accept(@NonNull ListResult<CirclePost> postListResult) throws Throwable {
                        showPosts(postListResult, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A failure is turned into a ListResult with code -1, the throwable's
                        // message and no items. Errors therefore reach the adapter through the
                        // same showLoadResult path as server replies.
                        showPosts(new ListResult<CirclePost>(-1, throwable.getMessage(), null, null), 1);
                    }
                });

    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        recyclerView = ViewBinder.findView(view, R.id.swipe_target);
        // The adapter is created here, so onRefresh and onLoadMore rely on onViewCreated having
        // run first.
        adapter = new CirclePostListAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Besides attaching the list, this registers the fragment as the LoadMoreListener that
        // onLoadMore implements.
        refreshLayout.setupRecyclerView(recyclerView, this);
    }

    @Override
    public void onLoadMore() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }

        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        // Requests the page after the adapter's current one: if adapter.getPage() is 2, page 3 is
        // fetched.
        requestDisposable = CircleApi.getUserPostList(activity, adapter.getPageSize(), adapter.getPage() + 1)
                .observeToEasyList(CirclePost.class)
                .subscribe(new Consumer<ListResult<CirclePost>>() {
                    @Override
                    public void accept(@NonNull ListResult<CirclePost> postListResult) throws Throwable {
                        // The page number is computed again when the reply arrives. It matches the
                        // requested page only if the adapter's page has not changed while the
                        // request was running.
                        showPosts(postListResult, adapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        showPosts(new ListResult<CirclePost>(-1, throwable.getMessage(), null, null), adapter.getPage() + 1);
                    }
                });
    }

    public void showPosts(ListResult<CirclePost> postListResult, final int page) {
        // Results that arrive after the fragment is detached are dropped, since the views and
        // activity they would update may be gone.
        if (!isAdded()) {
            return;
        }

        // Code, message, items and page go to the adapter in one call. The retry click is routed
        // back to retryLoad.
        adapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView, postListResult.code, postListResult.message, postListResult.items, page, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });
    }
}
