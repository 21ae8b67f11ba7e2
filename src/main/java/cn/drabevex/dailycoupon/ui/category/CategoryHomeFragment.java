/*
 * Tabbed page whose tabs are an optional leading featured tab followed by one tab per category.
 * onViewCreated creates the pager adapter with no items. bindCategories fills it once, shows the
 * tab strip and raises the offscreen limit so every category page is kept. The leading tab is a
 * GoodsInitFragment and each category tab is a CategoryGoodsListFragment; both receive this
 * fragment's theme and layout arguments. Each page selection loads data once for the pages on
 * either side, so a neighbour is ready before the user swipes to it.
 */
package cn.drabevex.dailycoupon.ui.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.GoodsInitFragment;

import com.google.android.material.tabs.TabLayout;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import java.util.List;

public class CategoryHomeFragment extends EasyFragment implements ViewPager.OnPageChangeListener {
    protected TitleBar titleBar;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected LoadingLayout loadingLayout;
    protected EasyViewPagerFragmentAdapter<Category> pagerAdapter;

    protected String sortLayoutMode;
    protected String goodsListMode;
    protected String toutiaoTitle;
    protected String firstTabTitle;

    /**
     * Defaults for every argument read in onViewCreated. An empty firstTabTitle removes the
     * leading tab, so category positions then start at 0.
     */
    public CategoryHomeFragment() {
        putArgument("title", "");
        putArgument("showTitleBar", "1");
        putArgument("showBackAction", "1");
        putArgument("searchLayoutMode", "1");
        putArgument("sortLayoutMode", "1");
        putArgument("goodsListMode", "1");
        putArgument("toutiaoTitle", "");
        putArgument("firstTabTitle", "精选");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_home_fragment, container, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Looks at the neighbouring entries of the child fragment list; for position 3 that means
        // entries 2 and 4. A fragment already marked lazy-loaded is skipped, so loadData runs at
        // most once per fragment through this path.
        int pre = position - 1;
        if (pre >= 0) {
            Fragment preFragment = getChildFragmentManager().getFragments().get(pre);
            if (preFragment != null && preFragment instanceof EasyFragment) {
                EasyFragment fragment = (EasyFragment) preFragment;
                if (!fragment.isLazyLoaded()) {
                    fragment.setLazyLoaded(true);
                    fragment.loadData();
                }
            }
        }

        int next = position + 1;
        // The upper bound uses the adapter count, which includes the leading tab when there is
        // one.
        if (next < pagerAdapter.getCount()) {
            Fragment nextFragment = getChildFragmentManager().getFragments().get(next);
            if (nextFragment != null && nextFragment instanceof EasyFragment) {
                EasyFragment fragment = (EasyFragment) nextFragment;
                if (!fragment.isLazyLoaded()) {
                    fragment.setLazyLoaded(true);
                    fragment.loadData();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortLayoutMode = getArguments().getString("sortLayoutMode");
        goodsListMode = getArguments().getString("goodsListMode");
        toutiaoTitle = getArguments().getString("toutiaoTitle");
        firstTabTitle = getArguments().getString("firstTabTitle");

        titleBar = ViewBinder.findView(view, R.id.titlebar);
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        viewPager = ViewBinder.findView(view, R.id.category_home_viewpager);
        tabLayout = ViewBinder.findView(view, R.id.category_home_tablayout);

        // A missing or empty title is shown as "".
        titleBar.setTitle(TextUtils.isEmpty(getArguments().getString("title")) ? "" : getArguments().getString("title"));
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));
        // The back item appears when asked for, and also whenever searchLayoutMode is "2", even if
        // showBackAction is "0".
        if (TextUtils.equals(getArguments().getString("showBackAction"), "1") || TextUtils.equals(getArguments().getString("searchLayoutMode"), "2")) {
            titleBar.addLeftItem(new TitleBar.BackItem(activity));
        }
        titleBar.setupSearch(getArguments().getString("searchLayoutMode"), new TitleBar.PlainItem() {
            @Override
            public void onItemClick(View v) {
                // Opens the search screen by class name, with no parameters.
                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsSearchActivity", "");
            }
        }).setHint(R.string.goods_search_title_text);

        pagerAdapter = new EasyViewPagerFragmentAdapter<Category>(getChildFragmentManager()) {
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the leading tab only while firstTabTitle is non-empty. In that
                // case getItemAt is never called for 0, which would map to index -1.
                if (position == 0 && !TextUtils.isEmpty(firstTabTitle)) {
                    return new GoodsInitFragment().putArgument("themeColor", themeColor).putArgument("showTitleBar", "0").putArgument("sortLayoutMode", sortLayoutMode).putArgument("goodsListMode", goodsListMode).putArgument("toutiaoTitle", toutiaoTitle);
                } else {
                    final Category category = getItemAt(position);
                    return new CategoryGoodsListFragment().putArgument("themeColor", themeColor).putArgument("showTitleBar", "0").putArgument("sortLayoutMode", sortLayoutMode).putArgument("goodsListMode", goodsListMode).putArgument("categoryType", "1").putArgument("categoryId", category.getCategoryId());
                }

            }

            @Override
            public int getCount() {
                // For example, 5 categories with a leading tab give 6 pages, and without one give
                // 5.
                return !TextUtils.isEmpty(firstTabTitle) ? getDataCount() + 1 : getDataCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0 && !TextUtils.isEmpty(firstTabTitle)) {
                    return firstTabTitle;
                } else {
                    return getItemAt(position).getCategoryName();
                }
            }

            @Override
            public Category getItemAt(int position) {
                // 有首个标签时，分类下标后移一位
                if (!TextUtils.isEmpty(firstTabTitle)) {
                    position--;
                }
                return items.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(CategoryHomeFragment.this);
    }

    /**
     * Takes the categories as a JSON array string. A null or empty parsed list changes nothing,
     * and once the adapter holds categories any later call is ignored.
     */
    public void bindCategories(String categories) {
        List<Category> categoryList = GsonUtils.fromJsonList(categories, Category.class);
        if (categoryList != null && categoryList.size() > 0) {
            if (pagerAdapter.getDataCount() <= 0) {
                pagerAdapter.setItems(categoryList);
                // The limit equals the category count, so every page is kept once it has been
                // created.
                viewPager.setOffscreenPageLimit(categoryList != null ? categoryList.size() : 1);
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(viewPager);
                // Runs the neighbour preload for the tab already showing, because the page-change
                // listener fires only on later changes.
                onPageSelected(tabLayout.getSelectedTabPosition());
            }
        }
    }
}
