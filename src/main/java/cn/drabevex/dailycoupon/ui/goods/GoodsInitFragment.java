/*
 * A coupon goods list fragment that puts a stack of promotional header sections above the
 * inherited goods list: a top banner, a button grid, a holiday grid, a headline ticker, a small
 * banner, a label grid, a category grid and a title strip. onViewCreated builds every header view
 * and adapter up front but adds none of them to the list. onRefresh and onLoadMore request a page
 * and pass the JSON to handleGoodsResponse. That method reads the goods and a block of section
 * arrays, calls each bind method in a fixed order and then hands the goods to the adapter. Each
 * bind method adds its header the first time it gets non-empty data, so the order of those calls
 * sets the order of the headers on the first load. The three banners autoplay between onResume and
 * onPause.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.category.Category;
import cn.drabevex.dailycoupon.ui.category.CategoryAdapter;
import cn.drabevex.dailycoupon.ui.category.CategoryHomeFragment;
import cn.drabevex.dailycoupon.ui.special.Special;
import cn.drabevex.dailycoupon.ui.special.SpecialBannerAdapter;
import cn.drabevex.dailycoupon.ui.special.SpecialBannerToutiaoAdapter;
import cn.drabevex.dailycoupon.ui.special.SpecialButtonAdapter;
import cn.drabevex.dailycoupon.ui.special.SpecialHolidayAdapter;
import cn.drabevex.dailycoupon.ui.special.SpecialLabelAdapter;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.util.res.DimenUtils;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsInitFragment extends GoodsListFragment {
    /**
     * Each section below keeps a prebuilt view and its adapter for the whole view lifetime.
     * Whether the adapter already holds items is the only record of whether that view has been
     * added to the list as a header.
     */
    protected EasyBannerLayout topBanner;
    protected View buttonView;
    protected RecyclerView buttonRecyclerView;
    protected SpecialButtonAdapter buttonAdapter;

    protected View holidayView;
    protected SpecialHolidayAdapter holidayAdapter;
    protected RecyclerView holidayRecyclerView;

    protected EasyBannerLayout toutiaoBanner;

    protected EasyBannerLayout smallBanner;

    protected View labelView;
    protected RecyclerView labelRecyclerView;
    protected SpecialLabelAdapter labelAdapter;

    protected View categoryView;
    protected RecyclerView categoryRecyclerView;
    protected CategoryAdapter categoryAdapter;

    protected View markTitleView;
    protected TextView markTitleText;

    /**
     * Puts goodsListMode "1" into the fragment arguments when the fragment is constructed, before
     * any lifecycle callback runs.
     */
    public GoodsInitFragment() {
        putArgument("goodsListMode", "1");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything built here stays detached until a bind method adds it. Views are inflated
        // against recyclerView with attachToRoot false, so they take that parent's layout params
        // without being added to it.
        topBanner = new EasyBannerLayout(activity);
        topBanner.setAspectRatio(5, 2);
        topBanner.setEasyBannerAdapter(new SpecialBannerAdapter(activity));

        buttonView = LayoutInflater.from(activity).inflate(R.layout.goods_list_button_layout, recyclerView, false);
        buttonRecyclerView = ViewBinder.findView(buttonView, R.id.goods_list_button_recyclerview);
        buttonAdapter = new SpecialButtonAdapter(activity);
        // Nested scrolling is turned off on every inner grid so that the outer list alone handles
        // scrolling.
        buttonRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        buttonRecyclerView.setNestedScrollingEnabled(false);
        buttonRecyclerView.setAdapter(buttonAdapter);

        holidayView = LayoutInflater.from(activity).inflate(R.layout.goods_list_holiday_layout, recyclerView, false);
        holidayAdapter = new SpecialHolidayAdapter(activity);
        holidayRecyclerView = ViewBinder.findView(holidayView, R.id.goods_list_holiday_recyclerview);
        GridLayoutManager holidayGridLayoutManager = new GridLayoutManager(activity, 6);
        // The holiday grid has 6 columns. Position 0 fills a row, positions 1 to 4 form two rows
        // of halves, and from position 5 on each row holds three thirds. When the list ends
        // partway through a row, the last items widen to fill it. An item's own spanSize argument
        // takes priority over this layout.
        holidayGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the per-item override from the item's args string. When no spanSize key is
                // present, the position-based layout below applies.
                SimpleArrayMap<String, String> mapArgs = IntentArgsParser.parseArgs(holidayAdapter.getItem(position).getArgs());
                if (mapArgs != null && mapArgs.containsKey("spanSize")) {
                    return Integer.parseInt(mapArgs.get("spanSize"));
                }
                int itemCount = holidayAdapter.getItems().size();
                if (position == 0) {
                    return 6;
                } else if (position == 1 || position == 3) {
                    // When position 1 or 3 is the last item, it has no partner to share the row
                    // with, so it takes all 6 columns. For example, with 2 items, position 1 gets
                    // 6.
                    return  itemCount == position + 1 ? 6 : 3;
                } else if (position == 2 || position == 4){
                    return  3;
                } else {
                    // index is the slot within each three-item row, counted from position 5. For
                    // example, with 7 items, position 5 has index 0 and itemCount equals position
                    // + 2, so it gets 3. Position 6 has index 1 and is last, so it also gets 3,
                    // which fills the row.
                    int index = (position - 5) % 3;
                    if (index == 0) {
                        return itemCount == position + 1 ? 6 : (itemCount == position + 2 ? 3 : 2);
                    } else if (index == 1) {
                        return itemCount == position + 1 ? 3 : 2;
                    } else {
                        return  2;
                    }
                }
            }
        });
        holidayRecyclerView.setLayoutManager(holidayGridLayoutManager);
        holidayRecyclerView.setNestedScrollingEnabled(false);
        holidayRecyclerView.setAdapter(holidayAdapter);

        toutiaoBanner = new EasyBannerLayout(activity);
        toutiaoBanner.setBackgroundResource(R.drawable.easy_item_underline_normal_background);
        // Passes the screen width and 40dp as the ratio, so the ticker is 40dp tall at full screen
        // width.
        toutiaoBanner.setAspectRatio(getResources().getDisplayMetrics().widthPixels, DimenUtils.dpToPx(activity, 40.0F));
        toutiaoBanner.setEasyBannerAdapter(new SpecialBannerToutiaoAdapter(activity));
        // Uses the toutiaoTitle argument when it is set and not empty. Otherwise it falls back to
        // the built-in "省钱头条" label.
        toutiaoBanner.setTitle(TextUtils.isEmpty(getArguments().getString("toutiaoTitle")) ? "省钱头条" : getArguments().getString("toutiaoTitle"), 0.1f);

        smallBanner = new EasyBannerLayout(activity);
        smallBanner.setBackgroundResource(R.drawable.easy_item_underline_normal_background);
        smallBanner.setAspectRatio(9, 2);
        smallBanner.setEasyBannerAdapter(new SpecialBannerAdapter(activity));

        labelView = LayoutInflater.from(activity).inflate(R.layout.goods_list_label_layout, recyclerView, false);
        labelAdapter = new SpecialLabelAdapter(activity);
        labelRecyclerView = ViewBinder.findView(labelView, R.id.goods_list_label_recyclerview);
        labelRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        labelRecyclerView.setNestedScrollingEnabled(false);
        labelRecyclerView.setAdapter(labelAdapter);

        categoryView = LayoutInflater.from(activity).inflate(R.layout.goods_list_category_layout, recyclerView, false);
        categoryAdapter = new CategoryAdapter(activity, themeColor);
        categoryRecyclerView = ViewBinder.findView(categoryView, R.id.goods_list_category_recyclerview);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setAdapter(categoryAdapter);

        markTitleView = LayoutInflater.from(activity).inflate(R.layout.goods_list_mark_title_layout, recyclerView, false);
        markTitleText = ViewBinder.findView(markTitleView, R.id.goods_list_mark_title_title);
    }

    /**
     * An empty title text marks a title strip that has not been added yet. The first call adds a
     * divider and the title header and then sets the text, so later calls after each response do
     * nothing. Because it runs after every bind call, the strip sits below whichever sections
     * arrived in the first successful response.
     */
    public void updateMarkTitle() {
        if (TextUtils.isEmpty(markTitleText.getText())) {
            adapter.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.common_list_divider_strip, recyclerView, false));
            adapter.addHeaderView(markTitleView);
            markTitleText.setText(R.string.goods_list_mark_title_title);
            markTitleText.setTextColor(ContextCompat.getColor(activity, R.color.easy_action_color));
            markTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.easy_text_size_small));

            ViewBinder.setBackgroundColor(markTitleView, R.id.goods_list_mark_title_mark_left, ContextCompat.getColor(activity, R.color.easy_action_color));
            ViewBinder.setBackgroundColor(markTitleView, R.id.goods_list_mark_title_mark_right, ContextCompat.getColor(activity, R.color.easy_action_color));
        }
    }

    /**
     * Binds only when the key holds a JSON array and the parsed list is not empty. An empty or
     * missing list leaves any banner already shown in place. Parse failures are logged and
     * otherwise ignored, so one bad section cannot stop the goods from loading.
     */
    public void bindTopBannerList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "topBannerList")) {
            try {
                List<Special> topBannerSpecialList = GsonUtils.fromJsonList(jsonObject.get("topBannerList"), Special.class);
                if (topBannerSpecialList != null && topBannerSpecialList.size() > 0) {
                    // An empty banner adapter means the banner has not been added yet. Checking it
                    // keeps repeated refreshes from adding the same header twice.
                    if (topBanner.getEasyBannerAdapter().getItems().size() <= 0) {
                        adapter.addHeaderView(topBanner);
                    }
                    topBanner.setItems(topBannerSpecialList);
                    topBanner.startAutoPlay(3000L);
                }
            } catch (Exception e) {
                AppLog.logException(e, e.getMessage());
            }
        }
    }

    /**
     * Same add-once pattern as the top banner, with the list passed on together with a second
     * argument of 10. Exceptions are swallowed without logging.
     */
    public void bindButtonList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "buttonList")) {
            try {
                List<Special> buttonSpecialList = GsonUtils.fromJsonList(jsonObject.get("buttonList"), Special.class);
                if (buttonSpecialList != null && buttonSpecialList.size() > 0) {
                    if (buttonAdapter.getItems().size() <= 0) {
                        adapter.addHeaderView(buttonView);
                    }
                    buttonAdapter.setItems(buttonSpecialList, 10);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds the holiday grid once. The span lookup reads holidayAdapter's items on each layout
     * pass, so the widths change with the new list size.
     */
    public void bindHolidayList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "holidayList")) {
            try {
                List<Special> holidaySpecialList = GsonUtils.fromJsonList(jsonObject.get("holidayList"), Special.class);
                if (holidaySpecialList != null && holidaySpecialList.size() > 0) {
                    if (holidayAdapter.getItems().size() <= 0) {
                        adapter.addHeaderView(holidayView);
                    }
                    holidayAdapter.setItems(holidaySpecialList);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the ticker items, then scrolls smoothly one step past the indicator's current position
     * so that the ticker moves right away. Autoplay then runs at 2 seconds, faster than the 3
     * seconds used by the other banners.
     */
    public void bindToutiaoList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "toutiaoList")) {
            try {
                List<Special> toutiaoSpecialList = GsonUtils.fromJsonList(jsonObject.get("toutiaoList"), Special.class);
                if (toutiaoSpecialList != null && toutiaoSpecialList.size() > 0) {
                    if (toutiaoBanner.getEasyBannerAdapter().getItems().size() <= 0) {
                        adapter.addHeaderView(toutiaoBanner);
                    }
                    toutiaoBanner.setItems(toutiaoSpecialList);
                    toutiaoBanner.getEasyBannerView().smoothScrollToPosition(toutiaoBanner.getEasyBannerIndicatorAdapter().getCurrentPosition() + 1);
                    toutiaoBanner.startAutoPlay(2000L);
                }
            } catch (Exception e) {
            }
        }
    }

    public void bindSmallBannerList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "smallBannerList")) {
            try {
                List<Special> smallBannerSpecialList = GsonUtils.fromJsonList(jsonObject.get("smallBannerList"), Special.class);
                if (smallBannerSpecialList != null && smallBannerSpecialList.size() > 0) {
                    if (smallBanner.getEasyBannerAdapter().getItems().size() <= 0) {
                        // A divider strip goes in before the small banner only when the button
                        // grid is absent. This check depends on bindButtonList having run first in
                        // handleGoodsResponse.
                        if (buttonAdapter.getItems().size() <= 0) {
                            adapter.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.common_list_divider_strip, recyclerView, false));
                        }
                        adapter.addHeaderView(smallBanner);
                    }
                    smallBanner.setItems(smallBannerSpecialList);
                    smallBanner.startAutoPlay(3000L);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Key spelling "lableList" is kept as it appears in the response. At least 2 labels are
     * required. The second argument is the count rounded down to an even number (5 items give 4),
     * in step with the two-column grid.
     */
    public void bindLabelList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "lableList")) {
            try {
                List<Special> lableSpecialList = GsonUtils.fromJsonList(jsonObject.get("lableList"), Special.class);
                if (lableSpecialList != null && lableSpecialList.size() >= 2) {
                    if (labelAdapter.getItems().size() <= 0) {
                        adapter.addHeaderView(labelView);
                    }
                    labelAdapter.setItems(lableSpecialList, (lableSpecialList.size() / 2) * 2);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * When the parent is a CategoryHomeFragment, the parsed categories are turned back into JSON
     * and handed to the parent. This happens even for an empty list, and no header is added here.
     * Otherwise the grid is shown only when the button grid has no items, so the two grids never
     * appear together from this path.
     */
    public void bindCategoryList(JsonObject jsonObject) {
        if (GsonUtils.isJsonArray(jsonObject, "categoryList")) {
            try {
                List<Category> categoryList = GsonUtils.fromJsonList(jsonObject.get("categoryList"), Category.class);
                if (categoryList != null && getParentFragment() instanceof CategoryHomeFragment) {
                    ((CategoryHomeFragment)getParentFragment()).bindCategories(GsonUtils.toJson(categoryList));
                } else {
                    if (categoryList != null && categoryList.size() > 0) {
                        if (buttonAdapter.getItems().size() <= 0) {
                            if (categoryAdapter.getItems().size() <= 0) {
                                adapter.addHeaderView(categoryView);
                            }
                            categoryAdapter.setItems(categoryList, 10);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRefresh() {
        // Disposing the previous request first keeps a slow older response from arriving after
        // this one and overwriting page 1.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = GoodsLoader.buildInitRequest(activity, adapter.getPageSize(), 1)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        GoodsInitFragment.this.handleGoodsResponse(jsonObject, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A null object gives code -1, an empty message and no goods, which
                        // showLoadResult receives as a failed page with a retry listener.
                        handleGoodsResponse(null, 1);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // The next page is adapter.getPage() + 1 at request time. The success and error handlers
        // recompute it when the response arrives, which gives the same value as long as the
        // adapter's page has not changed in between.
        requestDisposable = GoodsLoader.buildInitRequest(activity, adapter.getPageSize(), adapter.getPage() + 1)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        GoodsInitFragment.this.handleGoodsResponse(jsonObject, adapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A null response is reported as a failed load for that next page.
                        handleGoodsResponse(null, adapter.getPage() + 1);
                    }
                });
    }

    /**
     * Does nothing once the fragment is detached or its activity is finishing, since a late
     * response would otherwise touch views that are gone.
     */
    public void handleGoodsResponse(JsonObject jsonObject, int page) {
        if (!isAdded() || ActivityUtils.isActivityFinished(activity)) {
            return;
        }

        String message = GsonUtils.getString(jsonObject, "message", "");
        int code = GsonUtils.getInt(jsonObject, "code", -1);
        ArrayList<Goods> goodsList = new ArrayList<>();
        // Two response shapes are accepted. With an "extra" object, goods come from the "data"
        // array and the section arrays come from extra. Without it, "data" must be an object
        // holding "goodsList" alongside the section arrays. If neither shape matches,
        // specialObject stays empty, every bind call finds no arrays, and goodsList stays empty.
        if (code == 0 && GsonUtils.hasValue(jsonObject, "data")) {
            JsonObject specialObject = new JsonObject();
            if (GsonUtils.isJsonObject(jsonObject, "extra")) {
                specialObject = jsonObject.get("extra").getAsJsonObject();
                goodsList = GsonUtils.fromJsonList(jsonObject.get("data"), Goods.class);
            } else if (GsonUtils.isJsonObject(jsonObject, "data") && GsonUtils.isJsonArray(jsonObject.get("data").getAsJsonObject(), "goodsList")) {
                specialObject = jsonObject.get("data").getAsJsonObject();
                goodsList = GsonUtils.fromJsonList(specialObject.get("goodsList"), Goods.class);
            }

            // This call order is the top-to-bottom order of headers on the first successful load.
            // The checks in bindSmallBannerList and bindCategoryList also depend on bindButtonList
            // running before them.
            bindTopBannerList(specialObject);
            bindButtonList(specialObject);
            bindHolidayList(specialObject);
            bindToutiaoList(specialObject);
            bindSmallBannerList(specialObject);
            bindLabelList(specialObject);
            bindCategoryList(specialObject);

            updateMarkTitle();
        }

        // Read even when code is not 0, so click mode and ranking limit still update from a
        // response that carries an "extra" object.
        if (GsonUtils.isJsonObject(jsonObject, "extra")) {
            JsonObject extraObject = jsonObject.get("extra").getAsJsonObject();
            if (GsonUtils.hasValue(extraObject, "openClickUrl")) {
                adapter.setClickMode(extraObject.get("openClickUrl").getAsInt());
            }
            if (GsonUtils.hasValue(extraObject, "rankingNum")) {
                adapter.setRankingLimit(extraObject.get("rankingNum").getAsInt());
            }
        }

        // The retry listener calls retryLoad when the user taps retry on a failed load.
        adapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView, code, message, goodsList, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null checks cover resume before onViewCreated has built the banners. The intervals here
        // match those set by the bind methods.
        if (smallBanner != null) {
            smallBanner.startAutoPlay(3000L);
        }
        if (topBanner != null) {
            topBanner.startAutoPlay(3000L);
        }
        if (toutiaoBanner != null) {
            toutiaoBanner.startAutoPlay(2000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the pull-to-refresh spinner so it is not left showing when the fragment comes
        // back. The banners also stop autoplay while the fragment is off screen.
        refreshLayout.setRefreshing(false);
        if (smallBanner != null) {
            smallBanner.stopAutoPlay();
        }
        if (topBanner != null) {
            topBanner.stopAutoPlay();
        }
        if (toutiaoBanner != null) {
            toutiaoBanner.stopAutoPlay();
        }
    }
}
