/*
 * Shows a paged list of coupon goods with pull-to-refresh, load-more, a title bar built from
 * fragment arguments, and optional sort tabs supplied by the server. onRefresh and onLoadMore both
 * build a request through GoodsLoader, share one requestDisposable so a new request cancels the
 * one in flight, and hand every outcome to showResult. The first result that carries a sort tab
 * list builds two mirrored tab bars: one added as a list header and one pinned above the list,
 * which a scroll listener shows once the header scrolls away. Picking a tab in either bar stores
 * its tag and reloads from page 1.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaGoodsShare;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.LoadMoreListener;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, TabLayout.OnTabSelectedListener {

    protected LoadingLayout loadingLayout;
    protected RefreshLayout refreshLayout;
    protected TitleBar titleBar;
    protected RecyclerView recyclerView;
    protected GoodsListAdapter<Goods> adapter;
    /**
     * Holds the only live list request, so refresh, load-more and view teardown can cancel it.
     */
    protected Disposable requestDisposable;
    protected View sortLayout;
    protected TabLayout sortTabLayout;

    /**
     * Read from arguments in onViewCreated; the value "0" turns sort tabs off entirely.
     */
    protected String sortLayoutMode;
    /**
     * Replaced by the server's list the first time one arrives; while it is empty the next result
     * may still build the tabs.
     */
    protected List<GoodsSortTab> sortTabs;
    /**
     * Sent as the sort tag with every request; empty until a tab change stores a tab's tag.
     */
    protected String selectedTag = "";
    protected int selectedTabIndex = 0;
    /**
     * Starts at -1 so the first scroll callback always counts as a change of first visible row.
     */
    protected int firstVisiblePosition = -1;

    protected View headerSortLayout;
    protected TabLayout headerSortTabLayout;

    /**
     * Default arguments: visible title bar with back item, sort tabs on, single-column list and a
     * share action; all values are strings compared later with TextUtils.equals.
     */
    public GoodsListFragment() {
        super();
        putArgument("title", "");
        putArgument("showTitleBar", "1");
        putArgument("showBackAction", "1");
        putArgument("searchLayoutMode", "");
        putArgument("sortLayoutMode", "1");
        putArgument("goodsListMode", "0");
        putArgument("rightAction", "share");
    }

    @Override
    public void retryLoad() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful share-list request, shares the current items again; nothing happens
        // while the list is empty.
        if (requestCode == AliMamaGoodsShare.CODE_SHARE_LIST && resultCode == Activity.RESULT_OK) {
            if (adapter != null && adapter.getItems().size() > 0) {
                AliMamaGoodsShare.shareGoodsList(activity, "", "", adapter.getItems());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goods_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending request so its callback cannot reach views that are being destroyed.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the refresh spinner so it is not left spinning when the fragment comes back.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        requestDisposable = GoodsLoader.buildGoodsListRequest(activity, "coupon", selectedTag, adapter.getPageSize(), 1)
                .observeToEasyList(Goods.class).subscribe(new Consumer<ListResult<Goods>>() {
                    @Override
                    public void accept(@NonNull ListResult<Goods> result) throws Throwable {
                        showResult(result, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row when the fragment becomes visible again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        if (sortTabs != null && sortTabs.size() > 0 && sortTabLayout.getTabCount() == headerSortTabLayout.getTabCount() && selectedTabIndex != tab.getPosition()) {
            selectedTabIndex = tab.getPosition();
            // Tags are set to non-null strings in parseSortTabs, so toString is safe here.
            selectedTag = tab.getTag().toString();
            sortTabLayout.getTabAt(selectedTabIndex).select();
            headerSortTabLayout.getTabAt(selectedTabIndex).select();
            // Shows the spinner because this refresh is not started by a swipe.
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sortLayoutMode = getArguments().getString("sortLayoutMode");

        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        titleBar = ViewBinder.findView(view, R.id.titlebar);
        recyclerView = ViewBinder.findView(view, R.id.swipe_target);

        if (TextUtils.equals(getArguments().getString("rightAction"), "share")) {
            titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_share) {
                @Override
                public void onItemClick(View v) {
                    if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                        AliMamaGoodsShare.shareGoodsList(activity, "", "", adapter.getItems());
                    }
                }
            });
        }
        titleBar.setTitle(TextUtils.isEmpty(getArguments().getString("title")) ? "" : getArguments().getString("title"));
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));
        // The back item is also added when the search mode is "2", even if showBackAction is not
        // "1".
        if (TextUtils.equals(getArguments().getString("showBackAction"), "1") || TextUtils.equals(getArguments().getString("searchLayoutMode"), "2")) {
            titleBar.addLeftItem(new TitleBar.BackItem(activity));
        }

        titleBar.setupSearch(getArguments().getString("searchLayoutMode"), new TitleBar.PlainItem() {
            @Override
            public void onItemClick(View v) {
                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsSearchActivity", "");
            }
        }).setHint(R.string.goods_search_title_text);

        adapter = new GoodsListAdapter<Goods>(activity, getArguments().getString("goodsListMode"));

        // goodsListMode "1" gives a two-column grid; any other value gives a single column.
        if (TextUtils.equals(getArguments().getString("goodsListMode"), "1")) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        recyclerView.setBackgroundResource(R.color.white);
        // The list starts hidden and is left to the adapter's result display to reveal.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshEnabled(true);
        // Registers this fragment as the load-more listener for the list.
        refreshLayout.setupRecyclerView(recyclerView, this);

        sortLayout = ViewBinder.findView(view, R.id.goods_list_sort_layout);
        sortTabLayout = ViewBinder.findView(view, R.id.goods_list_sort_tablayout);
        sortTabLayout.addOnTabSelectedListener(this);
        // The pinned sort bar stays hidden until the scroll listener decides the header has
        // scrolled off.
        sortLayout.setVisibility(View.GONE);

        // Inflated with the list as parent only for layout params; it joins the adapter as a
        // header only when sort tabs arrive.
        headerSortLayout = LayoutInflater.from(activity).inflate(R.layout.goods_list_sort_layout, recyclerView, false);
        headerSortTabLayout = ViewBinder.findView(headerSortLayout, R.id.goods_list_sort_tablayout);
        headerSortTabLayout.addOnTabSelectedListener(this);

        sortTabs =  new ArrayList<>();
    }

    @Override
    public void onLoadMore() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = GoodsLoader.buildGoodsListRequest(activity, "coupon", selectedTag, adapter.getPageSize(), adapter.getPage() + 1)
                .observeToEasyList(Goods.class).subscribe(new Consumer<ListResult<Goods>>() {
                    @Override
                    public void accept(@NonNull ListResult<Goods> result) throws Throwable {
                        showResult(result, adapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), adapter.getPage() + 1);
                    }
                });
    }

    public void showResult(ListResult<Goods> result, int page) {
        // Drops results that arrive after the fragment is detached.
        if (!isAdded()) {
            return;
        }

        // Tabs are parsed before items are shown so the header is in place for the first page.
        if (result != null && result.extra instanceof JsonObject) {
            parseSortTabs((JsonObject) result.extra);
        }

        if (result != null && result.extra instanceof JsonObject) {
            JsonObject extra = (JsonObject) result.extra;
            // openClickUrl and rankingNum are optional keys in the extra object and are passed to
            // the adapter as ints.
            if (GsonUtils.hasKey(extra, "openClickUrl")) {
                adapter.setClickMode(extra.get("openClickUrl").getAsInt());
            }
            if (GsonUtils.hasKey(extra, "rankingNum") ) {
                adapter.setRankingLimit(extra.get("rankingNum").getAsInt());
            }
        }

        // The adapter decides from code, message, items and page how to update the loading view,
        // spinner and list; its retry action goes back through retryLoad.
        adapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.items, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    public void parseSortTabs(JsonObject extras) {
        // Runs unless sort tabs are off and only when the extra object has a sortTabList array;
        // any exception while parsing or building tabs is swallowed, leaving the list without
        // tabs.
        if (!TextUtils.equals(sortLayoutMode, "0") && GsonUtils.hasJsonArray(extras, "sortTabList")) {
            try {
                List<GoodsSortTab> items = GsonUtils.fromJsonList(extras.get("sortTabList"), GoodsSortTab.class);
                // The empty-list check makes this setup happen once, so later pages and refreshes
                // do not add a second header or scroll listener.
                if(items != null && items.size() > 0 && sortTabs.size() <= 0) {
                    sortTabs = items;

                    adapter.addHeaderView(headerSortLayout);
                    headerSortLayout.setVisibility(View.VISIBLE);
                    // Show the pinned sort bar once the header with the inline sort bar scrolls away
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // GridLayoutManager extends LinearLayoutManager, so this check covers
                            // both list modes.
                            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                if (firstVisiblePosition != position) {
                                    firstVisiblePosition = position;
                                    // The threshold is the last header's position; e.g. with a
                                    // header count of 3 the pinned bar shows from position 2
                                    // onward and hides at 0 or 1.
                                    if (firstVisiblePosition < adapter.getHeaderCount() - 1 && sortLayout.getVisibility() == View.VISIBLE) {
                                        sortLayout.setVisibility(View.GONE);
                                    }
                                    if (firstVisiblePosition >= adapter.getHeaderCount() - 1 && sortLayout.getVisibility() != View.VISIBLE) {
                                        sortLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });

                    sortTabLayout.removeAllTabs();
                    headerSortTabLayout.removeAllTabs();
                    for (GoodsSortTab sortTab : items) {
                        // Tab text is localized, and missing text or tag becomes an empty string
                        // so both bars get identical, non-null values.
                        String text = TextUtils.isEmpty(sortTab.getText())? "": TextHelper.localize(activity, sortTab.getText());
                        String tag = TextUtils.isEmpty(sortTab.getTag())? "": sortTab.getTag();
                        sortTabLayout.addTab(sortTabLayout.newTab().setTag(tag).setText(text));
                        headerSortTabLayout.addTab(headerSortTabLayout.newTab().setTag(tag).setText(text));
                    }
                    // Reselects the stored index in both bars; when the index is unchanged the
                    // guard in onTabSelected prevents an extra reload.
                    onTabSelected(sortTabLayout.getTabAt(selectedTabIndex));
                }
            } catch (Exception e) {}
        }
    }
}
