/*
 * Hosts the post list of one circle in a fragment with a title bar, loading layout and
 * pull-to-refresh list. The circle id and title come from fragment arguments read in
 * onViewCreated. Every request goes through CircleApi and a single disposable field, so starting a
 * load cancels the one before it. Success and failure both end in showPage, which drops the reply
 * once the fragment is no longer added.
 */
package cn.drabevex.android.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.LoadMoreListener;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Paged list of posts for one circle. Refresh loads page 1, and load-more asks for the page after
 * the adapter's current one. Rendering and error states go through adapter.showLoadResult.
 */
public class CirclePostListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private TitleBar titleBar;
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CirclePostListAdapter adapter;
    /**
     * Read from the arguments in onViewCreated; if the caller sets no id, the empty default from
     * the constructor is what CircleApi receives.
     */
    private String circleId;
    /**
     * Holds the single list request in flight; onRefresh and onLoadMore dispose it before
     * replacing it, and onDestroyView disposes it with the views.
     */
    protected Disposable disposable;

    /**
     * Seeds both argument keys with empty strings, so a caller that sets neither gets the default
     * title and an empty circle id.
     */
    public CirclePostListFragment() {
        putArgument("title", "");
        putArgument("circleId", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_activity, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh indicator is cleared on pause; a running request is left alone.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void retryLoad() {
        // With a network connection it shows loading and asks for page 1. Without one, the error
        // view's button calls this method again, so the check repeats on each tap.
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
        this.circleId = getArguments().getString("circleId");
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        titleBar = ViewBinder.findView(view, R.id.titlebar);
        recyclerView = ViewBinder.findView(view, R.id.swipe_target);
        // A missing or empty title argument falls back to the default list title string.
        titleBar.setTitle(TextUtils.isEmpty(getArguments().getString("title"))? getString(R.string.circle_post_list_title) : getArguments().getString("title"));
        titleBar.addLeftItem(new TitleBar.BackItem(activity));
        adapter = new CirclePostListAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The same fragment serves as the pull-to-refresh listener and as the load-more listener
        // for scrolling to the end of the list.
        refreshLayout.setupRecyclerView(recyclerView, this);
    }

    @Override
    public void onRefresh() {
        // Once the host activity is finishing, no request is started.
        if(ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Asks for page 1 with the adapter's page size, and the reply is shown as page 1.
        disposable = CircleApi.getPostList(activity, circleId, adapter.getPageSize(), 1).observeToEasyList(CirclePost.class)
                .subscribe(new Consumer<ListResult<CirclePost>>() {
                    @Override
                    public void accept(@NonNull ListResult<CirclePost> result) throws Throwable {
                        showPage(result, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A failure becomes a result with code -1 and the error message, so
                        // showLoadResult shows the error state.
                        showPage(new ListResult<CirclePost>(-1, throwable.getMessage(), null, null), 1);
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
        // The next page is the adapter's page plus one, read when the request starts and read
        // again when the reply arrives. With the adapter on page 2, page 3 is requested and its
        // reply is shown as page 3.
        disposable = CircleApi.getPostList(activity, circleId, adapter.getPageSize(), adapter.getPage() + 1).observeToEasyList(CirclePost.class)
                .subscribe(new Consumer<ListResult<CirclePost>>() {
                    @Override
                    public void accept(@NonNull ListResult<CirclePost> result) throws Throwable {
                        showPage(result, adapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A failed later page is reported as a code -1 result with no items for
                        // that next page number.
                        showPage(new ListResult<CirclePost>(-1, throwable.getMessage(), null, null), adapter.getPage() + 1);
                    }
                });
    }

    /**
     * Replies that arrive after the fragment is detached are dropped. The error state's retry
     * calls retryLoad, which starts again from page 1.
     */
    public void showPage(ListResult<CirclePost> result, int page) {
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
}
