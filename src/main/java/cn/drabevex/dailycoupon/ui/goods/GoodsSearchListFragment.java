/*
 * Shows paged search results for the searchInfo argument, with two filter toggles and
 * server-supplied sort tabs on top of the goods list screen it extends. onViewCreated must run
 * first: it builds the title bar, inflates the filter views, creates searchAdapter and wires the
 * refresh layout, all of which onRefresh and onLoadMore use. Those two cancel any pending request
 * in requestDisposable, ask GoodsLoader for a page with the current filter and tag state, and pass
 * successes and failures alike to showResult. showResult copies paging and display settings from
 * the response's extra object into the adapter, installs sort tabs once through parseSortTabs, and
 * hands the items to the adapter.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaGoodsShare;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlRequests;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.textcodec.UrlEncoder;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.util.res.DimenUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

@SuppressWarnings("unchecked")
public class GoodsSearchListFragment extends GoodsListFragment {
    protected String searchInfo;
    protected TextView couponFilter;
    protected TextView tmallFilter;

    protected GoodsSearchListAdapter searchAdapter;
    protected String shareUrl;

    /**
     * Seeds the arguments with searchLayoutMode "2" and an empty searchInfo; onViewCreated reads
     * these keys back, and mode "2" there also adds a back item.
     */
    public GoodsSearchListFragment() {
        putArgument("searchLayoutMode", "2");
        putArgument("searchInfo", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the share-list screen with RESULT_OK shares again with the shareUrl kept
        // from the last share-button press, and only when the adapter holds items.
        if (requestCode == AliMamaGoodsShare.CODE_SHARE_LIST && resultCode == Activity.RESULT_OK) {
            if (searchAdapter != null && searchAdapter.getItems().size() > 0) {
                AliMamaGoodsShare.shareGoodsList(activity, "", shareUrl, searchAdapter.getItems());
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onRefresh() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // Disposing the pending request keeps an older response from arriving after this one and
        // overwriting the list.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Always asks for page 1; tmallFilter selection becomes "1" or "0" and couponFilter
        // selection becomes "coupon" or "all".
        requestDisposable = GoodsLoader.buildGoodsSearchRequest(activity, tmallFilter.isSelected() ? "1" : "0", couponFilter.isSelected() ? "coupon" : "all", selectedTag, searchInfo, searchAdapter.getPageSize(), 1, 1)
                .observeToEasyList(Goods.class)
                .subscribe(new Consumer<ListResult<Goods>>() {
                    @Override
                    public void accept(@NonNull ListResult<Goods> result) throws Throwable {
                        GoodsSearchListFragment.this.showResult(result, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A failure is wrapped as a ListResult with code -1, the error message and
                        // no items, so showResult handles both outcomes through one path.
                        GoodsSearchListFragment.this.showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // searchAdapter is null until onViewCreated has run.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInfo = getArguments().getString("searchInfo");

        titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_share) {
            @Override
            public void onItemClick(View view) {
                if (searchAdapter.getItems() == null || searchAdapter.getItems().size() <= 0) {
                    return;
                }
                // The share URL carries the user id from the server's userId cookie, the tool key
                // and the URL-encoded search text.
                shareUrl = EasyHttp.getUrl(activity, AliMamaGoodsShare.getSearchListShareUrl(activity))
                        .param("uid", EasyHttpCookie.getCookie(AppConfig.getServerUrl(activity), "userId"))
                        .param("toolKey", AliMamaGoodsShare.getToolKey(activity))
                        .param("searchInfo", UrlEncoder.encode(searchInfo, "UTF-8"))
                        .toString();
                // 短链接转换
                LoadingDialogFragment.newInstance().showIn(activity);
                ShortUrlRequests.shortenUrl(activity, shareUrl, new Consumer<DataResult<ShortUrl>>() {
                    @Override
                    public void accept(DataResult<ShortUrl> result) throws Throwable {
                        LoadingDialogFragment.dismissIfShowing(activity);
                        // A shortening failure still shares, falling back to the long URL; the
                        // loading dialog is dismissed first in either case.
                        if (result.code == 0) {
                            shareUrl = result.data.getShortUrl();
                        }
                        AliMamaGoodsShare.shareGoodsList(activity, "", shareUrl, searchAdapter.getItems());
                    }
                });
            }
        });

        titleBar.setTitle(TextUtils.isEmpty(getArguments().getString("title")) ? "" : getArguments().getString("title"));
        // The title bar is shown only when showTitleBar is exactly "1"; a missing argument hides
        // it.
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));
        // Mode "2" adds a back item even when showBackAction is not "1".
        if (TextUtils.equals(getArguments().getString("showBackAction"), "1") || TextUtils.equals(getArguments().getString("searchLayoutMode"), "2")) {
            titleBar.addLeftItem(new TitleBar.BackItem(activity));
        }
        // Tapping the search field does not edit in place: it opens the search activity with the
        // current searchInfo and finishes the current activity.
        EditText searchText = titleBar.setupSearch(getArguments().getString("searchLayoutMode"), new TitleBar.PlainItem() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent();
                intent.setClassName(activity.getPackageName(), EasyTypeAction.resolveResourceText(activity, "cn.drabevex.dailycoupon.ui.goods.GoodsSearchActivity"));
                activity.startActivity(intent.putExtra("searchInfo", searchInfo));
                activity.finish();
            }
        });
        searchText.setHint(R.string.goods_search_title_text);
        searchText.setText(TextUtils.isEmpty(searchInfo) ? "" : searchInfo);

        ViewGroup sortLayout = (ViewGroup) this.sortLayout;
        View sortFilterLayout = LayoutInflater.from(activity).inflate(R.layout.goods_list_filter_layout, sortLayout, true);
        couponFilter = ViewBinder.findView(sortFilterLayout, R.id.goods_list_filter_coupon);
        tmallFilter = ViewBinder.findView(sortFilterLayout, R.id.goods_list_filter_tmall);

        couponFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView sortText = (TextView) v;
                // The colour is picked from the state before the toggle: a selected filter being
                // turned off gets easy_item_text, an unselected one being turned on gets white.
                // The refresh that follows reloads from page 1 with the new state.
                sortText.setTextColor(ContextCompat.getColor(activity, (v.isSelected() ? R.color.easy_item_text : R.color.white)));
                v.setSelected(!v.isSelected());
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        tmallFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView sortText = (TextView) v;
                sortText.setTextColor(ContextCompat.getColor(activity, (v.isSelected() ? R.color.easy_item_text : R.color.white)));
                v.setSelected(!v.isSelected());
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        // The list header gets its own copy of the filter views. Only the copy in sortLayout has
        // listeners and holds the filter state.
        ViewGroup headerSortLayout = (ViewGroup) this.headerSortLayout;
        LayoutInflater.from(activity).inflate(R.layout.goods_list_filter_layout, headerSortLayout, true);

        searchAdapter = new GoodsSearchListAdapter(activity, getArguments().getString("goodsListMode"));
        recyclerView.setAdapter(searchAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setupRecyclerView(recyclerView, this);
        refreshLayout.setProgressViewOffset(false, DimenUtils.dpToPx(activity, 80.0f), DimenUtils.dpToPx(activity, 100.0f));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onLoadMore() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Requests the page after the adapter's current one and passes the known total page count
        // alongside.
        requestDisposable = GoodsLoader.buildGoodsSearchRequest(activity, tmallFilter.isSelected() ? "1" : "0", couponFilter.isSelected() ? "coupon" : "all", selectedTag, searchInfo, searchAdapter.getPageSize(), searchAdapter.getPage() + 1, searchAdapter.getTotalPage())
                .observeToEasyList(Goods.class)
                .subscribe(new Consumer<ListResult<Goods>>() {
                    @Override
                    public void accept(@NonNull ListResult<Goods> result) throws Throwable {
                        // The page number is read again when the response arrives; it equals the
                        // requested page as long as the adapter's page has not moved in between,
                        // and starting another request disposes this one.
                        GoodsSearchListFragment.this.showResult(result, searchAdapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        GoodsSearchListFragment.this.showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), searchAdapter.getPage() + 1);
                    }
                });
    }

    @Override
    public void showResult(ListResult<Goods> result, int page) {
        // A response that lands after the fragment is detached is dropped.
        if (!isAdded()) {
            return;
        }
        // A first page clears the marked item id, so a marker from an earlier search is not kept
        // when the new response lacks mamaBeginItemId.
        if (page == 1) {
            searchAdapter.setMarkedItemId("");
        }
        // Settings come from result.extra only when it is a JsonObject; totalPage,
        // mamaBeginItemId, openClickUrl and rankingNum are each applied only when present, so
        // missing keys leave the adapter's earlier values.
        if (result != null && result.extra instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) result.extra;
            if (GsonUtils.hasKey(jsonObject, "totalPage")) {
                searchAdapter.setTotalPage(jsonObject.get("totalPage").getAsInt());
            }
            if (!TextUtils.isEmpty(GsonUtils.getString(jsonObject, "mamaBeginItemId", ""))) {
                searchAdapter.setMarkedItemId(jsonObject.get("mamaBeginItemId").getAsString());
            }
            // Sort tabs are parsed on every response, but parseSortTabs installs them only once.
            parseSortTabs((JsonObject) result.extra);
        }
        if (result != null && result.extra instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) result.extra;
            if (GsonUtils.hasKey(jsonObject, "openClickUrl")) {
                searchAdapter.setClickMode(jsonObject.get("openClickUrl").getAsInt());
            }
            if (GsonUtils.hasKey(jsonObject, "rankingNum")) {
                searchAdapter.setRankingLimit(jsonObject.get("rankingNum").getAsInt());
            }
        }
        searchAdapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.items, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    @Override
    public void parseSortTabs(JsonObject jsonObject) {
        if (TextUtils.equals(sortLayoutMode, "0")) {
            return;
        }
        if (!GsonUtils.hasValue(jsonObject, "sortTabList")) {
            return;
        }
        // Any exception while parsing or building tabs is swallowed, leaving whatever tabs were
        // already shown.
        try {
            List<GoodsSortTab> sortTabs = GsonUtils.fromJsonList(jsonObject.get("sortTabList"), GoodsSortTab.class);
            if (sortTabs != null && sortTabs.size() > 0) {
                // Tabs are installed only while this.sortTabs is empty, so the first non-empty
                // list wins and later responses never replace or duplicate the tabs, the header
                // view or the scroll listener.
                if (this.sortTabs.size() <= 0) {
                    this.sortTabs = sortTabs;
                    // The header copy of the filters becomes a list header and is made visible
                    // only once tabs exist.
                    searchAdapter.addHeaderView(headerSortLayout);
                    headerSortLayout.setVisibility(View.VISIBLE);

                    // Switches the pinned sortLayout on and off against the header copy in the
                    // list as rows scroll past.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                // Visibility is reconsidered only when the first visible position
                                // changes, not on every scroll callback.
                                if (firstVisiblePosition != position) {
                                    firstVisiblePosition = position;
                                    // The inline header is hidden while the first visible row is
                                    // before getHeaderCount() - 1 and shown from that row on. For
                                    // example, with 3 it is hidden at rows 0–1 and shown from row
                                    // 2.
                                    if (firstVisiblePosition < searchAdapter.getHeaderCount() - 1 && GoodsSearchListFragment.this.sortLayout.getVisibility() == View.VISIBLE) {
                                        GoodsSearchListFragment.this.sortLayout.setVisibility(View.GONE);
                                    }
                                    if (firstVisiblePosition >= searchAdapter.getHeaderCount() - 1 && GoodsSearchListFragment.this.sortLayout.getVisibility() != View.VISIBLE) {
                                        GoodsSearchListFragment.this.sortLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });

                    sortTabLayout.removeAllTabs();
                    headerSortTabLayout.removeAllTabs();
                    // Both tab layouts get the same tag and text for each tab, with empty values
                    // replaced by "", so they stay in step index by index.
                    for (GoodsSortTab sortTab : sortTabs) {
                        String text = TextUtils.isEmpty(sortTab.getText()) ? "" : TextHelper.formatText(activity, sortTab.getText());
                        String tag = TextUtils.isEmpty(sortTab.getTag()) ? "" : sortTab.getTag();
                        sortTabLayout.addTab(sortTabLayout.newTab().setTag(tag).setText(text));
                        headerSortTabLayout.addTab(headerSortTabLayout.newTab().setTag(tag).setText(text));
                    }
                    // Reapplies the remembered selectedTabIndex to the freshly built tabs.
                    onTabSelected(sortTabLayout.getTabAt(selectedTabIndex));
                }
            }
        } catch (Exception ignore) {
        }
    }
}
