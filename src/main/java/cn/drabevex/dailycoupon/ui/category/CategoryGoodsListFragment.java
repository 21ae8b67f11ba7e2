/*
 * Goods list for one category that also reads header content from each list response. onRefresh
 * and onLoadMore post the category, the selected tag and a page number to CategoryApi. Both
 * success and failure go to showResult, which first reads an optional banner array and an optional
 * category array from the result's extra JSON and then lets the base list bind the goods. The
 * banner header and the category grid header are each added once, when their first non-empty data
 * arrives. Each new request disposes of the one still in flight, and the banner auto-plays only
 * between onResume and onPause.
 */
package cn.drabevex.dailycoupon.ui.category;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsListFragment;
import cn.drabevex.dailycoupon.ui.special.Special;
import cn.drabevex.dailycoupon.ui.special.SpecialBannerAdapter;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class CategoryGoodsListFragment extends GoodsListFragment {
    protected CategoryAdapter categoryAdapter;
    protected String categoryId;

    protected RecyclerView categoryRecyclerView;
    protected View goodsCategoryView;
    protected EasyBannerLayout bannerLayout;

    /**
     * Defaults mean onViewCreated can read both keys even if the creator sets neither. Callers
     * override them with putArgument.
     */
    public CategoryGoodsListFragment() {
        super();

        putArgument("categoryType", "");
        putArgument("categoryId", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryId = getArguments().getString("categoryId");

        // Built in code but not attached yet. loadTopBanners adds it as a list header once banner
        // data arrives.
        bannerLayout = new EasyBannerLayout(activity);
        bannerLayout.setAspectRatio(5, 2);
        bannerLayout.setEasyBannerAdapter(new SpecialBannerAdapter(activity));

        // Inflated with recyclerView as parent for layout params but not attached. loadCategories
        // adds it as a header.
        goodsCategoryView = LayoutInflater.from(activity).inflate(R.layout.goods_list_category_layout, recyclerView, false);

        categoryAdapter = new CategoryAdapter(activity, themeColor);

        categoryRecyclerView = ViewBinder.findView(goodsCategoryView, R.id.goods_list_category_recyclerview);
        // Five categories per row. Nested scrolling is off because this grid sits as a header
        // inside the scrolling goods list.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setBackgroundResource(R.color.white);
        // Only categoryType "1" attaches the adapter. With the default "" the grid has no adapter.
        if (TextUtils.equals(getArguments().getString("categoryType"), "1")) {
            categoryRecyclerView.setAdapter(categoryAdapter);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onRefresh() {
        // No request is made once the host activity is finishing or gone.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // Disposes of any refresh or load-more still in flight, so its late response cannot reach
        // showResult after this one.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Always page 1, with the adapter's page size. The "coupon" literal and selectedTag go to
        // the API unchanged.
        requestDisposable = CategoryApi.categoryGoodsListPost(activity, "coupon", selectedTag, categoryId, adapter.getPageSize(), 1).observeToEasyList(Goods.class)
                .subscribe(new Consumer<ListResult<Goods>>() {
                               @Override
                               public void accept(@NonNull ListResult<Goods> result) throws Throwable {
                                   showResult(result, 1);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Throwable {
                                // A failure becomes a ListResult with code -1 and the exception
                                // message, so the base list handles errors through the same
                                // showResult path as success.
                                showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), 1);
                            }
                        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void onLoadMore() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // Same cancel rule as onRefresh: a pending refresh is dropped in favour of this page.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Requests the next page. The callbacks read getPage() again when the response
        // arrives, and pass that as the page index.
        requestDisposable = CategoryApi.categoryGoodsListPost(activity, "coupon", selectedTag, categoryId, adapter.getPageSize(), adapter.getPage() + 1).observeToEasyList(Goods.class)
                .subscribe(new Consumer<ListResult<Goods>>() {
                               @Override
                               public void accept(@NonNull ListResult<Goods> result) throws Throwable {
                                   showResult(result, adapter.getPage() + 1);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Throwable {
                                showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), adapter.getPage() + 1);
                            }
                        });
    }

    @Override
    public void showResult(ListResult<Goods> result, int index) {
        // extra is optional. When it is absent or not a JSON object, only the goods are shown and
        // headers from earlier responses stay as they were.
        if (result != null && result.extra != null && result.extra instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) result.extra;
            loadTopBanners(jsonObject);
            loadCategories(jsonObject);
        }
        // Headers are updated before the base class binds the goods for this page index.
        super.showResult(result, index);
    }

    public void loadTopBanners(JsonObject jsonObject) {
        if (GsonUtils.hasKey(jsonObject, "topBannerList")) {
            try {
                List<Special> bannerList = GsonUtils.fromJsonList(jsonObject.get("topBannerList"), Special.class);
                if (bannerList != null && bannerList.size() > 0) {
                    // An empty banner adapter means the header is not attached yet, so it is added
                    // only with the first non-empty list. Later lists just replace the items. A
                    // parse error is swallowed and leaves the banner unchanged.
                    if (bannerLayout.getEasyBannerAdapter().getItems().size() <= 0) {
                        adapter.addHeaderView(bannerLayout);
                    }
                    bannerLayout.setItems(bannerList);
                    // Uses the same 3 * 1000 value as onResume.
                    bannerLayout.startAutoPlay(3 * 1000);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void loadCategories(JsonObject jsonObject) {
        if (GsonUtils.hasKey(jsonObject, "categoryList")) {
            try {
                List<Category> categoryList = GsonUtils.fromJsonList(jsonObject.get("categoryList"), Category.class);
                if (categoryList != null && categoryList.size() > 0) {
                    // Same first-time rule as the banner: the grid header is added only while the
                    // category adapter is still empty.
                    if (categoryAdapter.getItems().size() <= 0) {
                        adapter.addHeaderView(goodsCategoryView);
                    }
                    categoryAdapter.setItems(categoryList, 10);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the pull-to-refresh spinner so it is not still showing when the fragment comes
        // back.
        refreshLayout.setRefreshing(false);
        // bannerLayout stays null until onViewCreated has run.
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerLayout != null) {
            bannerLayout.startAutoPlay(3 * 1000);
        }
    }
}
