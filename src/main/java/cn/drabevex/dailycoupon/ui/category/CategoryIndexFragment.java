/*
 * Shows a two-pane category browser: a vertical list of top-level categories next to a
 * three-column grid of the chosen category's subcategories, topped by a header with its name and
 * an optional banner. loadData checks connectivity, then onRefresh fetches the category list. When
 * items arrive, the first one is selected. selectCategory is the single path, used after loading
 * and on every tap, that moves the highlight, header, grid and banner together. onViewCreated
 * creates the views and both adapters, so it must run before loadData or selectCategory. Banner
 * autoplay follows onResume and onPause, and any request still running is disposed in
 * onDestroyView.
 */
package cn.drabevex.dailycoupon.ui.category;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.special.SpecialBannerAdapter;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class CategoryIndexFragment extends EasyFragment {

    protected TitleBar titleBar;
    protected LoadingLayout loadingLayout;
    protected RecyclerView indexRecyclerView;
    protected CategoryIndexAdapter indexAdapter;
    protected CategoryAdapter categoryAdapter;
    protected RecyclerView gridRecyclerView;
    protected EasyBannerLayout bannerLayout;
    protected TextView headerTitle;
    /**
     * Holds the subscription of the category-list request in flight, so a newer refresh or the
     * destruction of the view can cancel it.
     */
    protected Disposable requestDisposable;

    public CategoryIndexFragment() {
        // default arguments
        putArgument("title", "");
        putArgument("showTitleBar", "1");
        putArgument("showBackAction", "1");
        // searchLayoutMode is passed straight to setupSearch. The value "2" also adds a back item
        // in onViewCreated, even when showBackAction is not "1".
        putArgument("searchLayoutMode", "1");
    }

    @Override
    public void loadData() {
        // Offline, no request is made. The retry calls loadData again, so connectivity is checked
        // again before anything is fetched.
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goods_category_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Disposing the request before the view goes away keeps a late response from reaching
        // adapters and layouts that belong to a destroyed view.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @SuppressLint("CheckResult")
    public void onRefresh() {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }

        // Any earlier request is cancelled first, so only the newest response updates the index
        // and the selection.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = CategoryApi.categoryListPost(activity)
                .observeToEasyList(CategoryIndex.class)
                .subscribe(new Consumer<ListResult<CategoryIndex>>() {
                    @Override
                    public void accept(ListResult<CategoryIndex> result) throws Throwable {
                        // A failed or empty result shows its tip with a retry instead of the index.
                        indexAdapter.showLoadResult(activity, loadingLayout, null, null, result.code, result.message, result.items, 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                        // The first category is selected only when the result put items into the
                        // index. After an empty or failed result, selectCategory is not called,
                        // and the grid and header keep whatever they showed before.
                        if (indexAdapter.getItems().size() > 0) {
                            selectCategory(0, indexAdapter.getItems().get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // An error from the request replaces the screen with the throwable's
                        // message. Its retry goes back through loadData, which re-checks the
                        // network.
                        loadingLayout.showError(throwable.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerLayout != null) {
            // The null check covers resuming while the fragment has no view bound yet. The period
            // 3000L is the same one selectCategory uses.
            bannerLayout.startAutoPlay(3000L);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = ViewBinder.findView(view, R.id.titlebar);
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        indexRecyclerView = ViewBinder.findView(view, R.id.goods_category_recyclerview1);
        gridRecyclerView = ViewBinder.findView(view, R.id.goods_category_recyclerview2);

        // A missing or empty "title" argument gives an empty title.
        titleBar.setTitle(TextUtils.isEmpty(getArguments().getString("title")) ? "" : getArguments().getString("title"));
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));
        if (TextUtils.equals(getArguments().getString("showBackAction"), "1") || TextUtils.equals(getArguments().getString("searchLayoutMode"), "2")) {
            titleBar.addLeftItem(new TitleBar.BackItem(activity));
        }
        titleBar.setupSearch(getArguments().getString("searchLayoutMode"), new TitleBar.PlainItem() {
            @Override
            public void onItemClick(View v) {
                // A tap on the search box opens GoodsSearchActivity by its class name through
                // EasyTypeAction.
                EasyTypeAction.startAction(CategoryIndexFragment.this.activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsSearchActivity", "");
            }
        }).setHint(R.string.goods_search_title_text);

        indexAdapter = new CategoryIndexAdapter(activity);
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        indexRecyclerView.setAdapter(indexAdapter);

        categoryAdapter = new CategoryAdapter(activity, themeColor, R.layout.goods_category_item_2);
        gridRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        gridRecyclerView.setNestedScrollingEnabled(false);
        gridRecyclerView.setBackgroundResource(R.color.white);
        gridRecyclerView.setAdapter(categoryAdapter);
        bannerLayout = ViewBinder.findView(view, R.id.goods_category_banner_layout);
        // The banner stays hidden until selectCategory finds a category with a non-empty banner
        // list.
        bannerLayout.setVisibility(View.GONE);
        bannerLayout.setAspectRatio(5, 2);
        bannerLayout.setEasyBannerAdapter(new SpecialBannerAdapter(activity));

        // The header is inflated without a parent because categoryAdapter adds it as a header
        // view. headerTitle keeps a reference to it so selectCategory can show each category's
        // name.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.goods_category_header, null);
        headerTitle = ViewBinder.findView(headerView, R.id.goods_list_mark_title_title);
        // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.easy_text_size_small));
        ViewBinder.setBackgroundColor(headerView, R.id.goods_list_mark_title_layout, Color.parseColor("#FFFFFF"));
        categoryAdapter.addHeaderView(headerView);
    }

    /**
     * Syncs every part of the screen to one category. For example, tapping row 2 highlights row 2,
     * scrolls the index to it, puts its name in the header and replaces the grid items with its
     * subList.
     */
    public void selectCategory(int position, CategoryIndex category) {
        indexAdapter.setSelectedPosition(position);
        indexRecyclerView.smoothScrollToPosition(position);
        TextHelper.setText(headerTitle, category.getCategoryName());
        categoryAdapter.setItems(category.getSubList());
        try {
            // The banner shows only for a non-null, non-empty topBannerList. Otherwise it is
            // hidden, its items are cleared and autoplay stops, so an earlier category's banners
            // do not keep rotating.
            if (category.getTopBannerList() != null && category.getTopBannerList().size() > 0) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.setItems(category.getTopBannerList());
                bannerLayout.startAutoPlay(3000L);
            } else {
                bannerLayout.setVisibility(View.GONE);
                bannerLayout.setItems(null);
                bannerLayout.stopAutoPlay();
            }
        } catch (Exception e) {
        }
    }

    class CategoryIndexAdapter extends CommonAdapter<CategoryIndex> {

        /**
         * Starts at 0, which matches the first item that onRefresh selects.
         */
        private int selectedPosition;

        public CategoryIndexAdapter(EasyActivity context) {
            super(context, R.layout.goods_category_index_item);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Rebinding every row clears the old highlight as well as drawing the new one.
            notifyDataSetChanged();
        }

        public CategoryIndex getSelectedCategory() {
            return (CategoryIndex) getItem(selectedPosition);
        }

        @Override
        public void convert(ViewHolder holder, CategoryIndex categoryIndex, int position) {
            if (categoryIndex != null) {
                holder.setHtmlText(R.id.goods_category_index_item_text, categoryIndex.getCategoryName());
                // The selected row gets white text on a rounded button background. Every other row
                // gets the normal item colour, and background 0 removes any highlight a recycled
                // view still carries.
                holder.setTextColorRes(R.id.goods_category_index_item_text, selectedPosition == position ? R.color.white : R.color.easy_item_text);
                holder.findView(R.id.goods_category_index_item_text).setBackgroundResource(selectedPosition == position ? R.drawable.easy_button_action_round_selector : 0);
                // The listener is replaced on each bind, so a tap passes the position and item
                // this row was last bound with.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCategory(position, categoryIndex);
                    }
                });
            }
        }
    }
}
