/*
 * Swipe-to-refresh container that adds load-more paging for a RecyclerView and can tie
 * pull-to-refresh to an app bar's collapse state. setupRecyclerViewAndAppBar attaches a scroll
 * listener: onScrolled works out whether the list is near its end, and the next scroll-state
 * change turns that into setLoading(true). setLoadingMore shows the footer and calls the
 * LoadMoreListener synchronously. The caller must later call setLoadingMore(false) to allow
 * another trigger, and setLoadFinished to switch the footer between "loading" and "finished". The
 * footer exists only when the adapter is a MultiItemHeaderFooterAdapter; every footer update is
 * skipped otherwise.
 */
package com.dalviria.easyandroid.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemHeaderFooterAdapter;

public class RefreshLayout extends SwipeRefreshLayout {
    private LoadMoreListener loadMoreListener; // 加载更多监听器
    /**
     * Starts false, so nothing loads more until setLoadEnabled(true) or setLoadFinished(false) is
     * called.
     */
    private boolean loadEnabled = false; // 加载事件开关
    /**
     * When true, the near-bottom threshold in onScrolled moves two positions earlier.
     */
    private boolean preloadEnabled = true; // 预加载开关
    /**
     * Blocks repeated triggers while a page is loading; only setLoadingMore(false) clears it.
     */
    private boolean loadingMore = false; // 正在加载
    /**
     * Written by onScrolled and consumed, then reset, by onScrollStateChanged.
     */
    private boolean nearBottom = false; // 是否滑到接近底部
    private View footerView; // 底部视图

    public RefreshLayout(Context context) {
        this(context, null);
        // The two-argument constructor has already run init, so init runs twice here; it only
        // reapplies the same colour and offset.
        init();
    }

    public boolean isRefreshEnabled() {
        return isEnabled();
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    /**
     * true disables load more and shows the finished text without a progress bar; false re-enables
     * it and restores the loading look. With no footer the call changes nothing, not even
     * loadEnabled.
     */
    public void setLoadFinished(boolean finish) {
        if(footerView != null) {
            if(finish) {
                loadEnabled = false;
                footerView.setVisibility(View.VISIBLE);
                ViewBinder.setVisibility(footerView, R.id.common_list_footer_progressbar, View.GONE);
                ViewBinder.setTextColor(footerView, R.id.common_list_footer_text, R.color.easy_item_second_text);
                ViewBinder.setText(footerView, R.id.common_list_footer_text, getContext().getString(R.string.list_loading_finish));
            } else {
                loadEnabled = true;
                ViewBinder.setVisibility(footerView, R.id.common_list_footer_progressbar, View.VISIBLE);
                ViewBinder.setTextColor(footerView, R.id.common_list_footer_text, R.color.easy_action_color);
                ViewBinder.setText(footerView, R.id.common_list_footer_text, getContext().getString(R.string.list_loading));
            }
        }
    }

    public void setLoading(boolean loading) {
        setLoadingMore(loading);
    }

    /**
     * Passing true invokes the listener at once on the calling thread. If setLoadingMore(false) is
     * never called afterwards, loadingMore stays true and the list never loads again. INVISIBLE,
     * not GONE, keeps the footer's space in the list.
     */
    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        if(loading) {
            if(footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            if(loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            if(footerView != null) {
                footerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPreloadEnable(boolean enable) {
        this.preloadEnabled = enable;
    }

    public void setRefreshEnabled(boolean enable) {
        setEnabled(enable);
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public RefreshLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }


    public void init() {
        if(isInEditMode()) {
            return;
        }
        setColorSchemeResources(R.color.easy_action_color);
        this.setProgressViewOffset(false, getResources().getDimensionPixelSize(R.dimen.easy_dp_40), getResources().getDimensionPixelSize(R.dimen.easy_dp_60));
    }

    public void setupRecyclerView(RecyclerView recyclerView, LoadMoreListener loadMoreListener) {
        setupRecyclerViewAndAppBar(recyclerView, null, loadMoreListener);
    }

    /**
     * The adapter must already be set when a RecyclerView is given, otherwise this throws. Each
     * call adds another footer and another scroll listener, and it replaces the stored listener.
     */
    public void setupRecyclerViewAndAppBar(RecyclerView recyclerView, View appBarLayout, LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        if(recyclerView != null) {
            if(recyclerView.getAdapter() == null) {
                throw new IllegalArgumentException("recyclerview adapter must not be null");
            }
            if(recyclerView.getAdapter() instanceof MultiItemHeaderFooterAdapter) {
                // Inflated with attachToRoot false, so the adapter, not this layout, becomes its
                // parent.
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_footer, this, false);
                ((MultiItemHeaderFooterAdapter)recyclerView.getAdapter()).addFooterView(footerView);
            }
            // 设置滑动事件
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Triggering here rather than in onScrolled fires at most once per
                    // scroll-state change instead of on every scrolled pixel.
                    if(nearBottom && !loadingMore && isLoadEnabled()) {
                        nearBottom = false;
                        setLoading(true);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if(layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        int headerItemCount = 0;
                        if(recyclerView.getAdapter() instanceof MultiItemHeaderFooterAdapter) {
                            MultiItemHeaderFooterAdapter adapter = (MultiItemHeaderFooterAdapter)recyclerView.getAdapter();
                            headerItemCount = adapter.getHeaderCount();
                        }
                        int spanCount = 1;
                        // GridLayoutManager is a LinearLayoutManager, so grids also take this
                        // branch. The span count is subtracted so that any item in the last row
                        // counts as near the bottom.
                        if(layoutManager instanceof GridLayoutManager) {
                            spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                        }
                        int lastVisibleItem = manager.findLastVisibleItemPosition();
                        // Example: 20 items, 1 header, span 1, preload on gives a threshold of
                        // 20-1-1-2=16. nearBottom becomes true once the last visible position is
                        // 16 or more; with preload off the threshold is 18.
                        nearBottom = !(lastVisibleItem < (recyclerView.getAdapter().getItemCount() - headerItemCount - spanCount - (preloadEnabled ? 2: 0)));
                    } else {
                        // For other layout managers, near bottom means the list can no longer
                        // scroll downward.
                        nearBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    }
                }
            });
        }

        if(appBarLayout != null) {
            if(appBarLayout instanceof AppBarLayout) {
                ((AppBarLayout) appBarLayout).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // An offset of 0 means the bar is fully expanded. Any collapse gives a
                        // negative offset and turns pull-to-refresh off, so the swipe cannot start
                        // while the bar is partly collapsed.
                        if(verticalOffset >= 0) {
                            setRefreshEnabled(true);
                        } else {
                            setRefreshEnabled(false);
                        }
                    }
                });
            } else {
                // The RecyclerView listener has already been registered by the time this throws.
                throw new IllegalArgumentException("view is not a appBarLayout");
            }
        }
    }
}
