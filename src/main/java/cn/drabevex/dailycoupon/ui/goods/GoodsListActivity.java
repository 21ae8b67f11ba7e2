/*
 * Picks one screen for a goods-list host activity from its intent extras and shows it as the
 * single fragment in a blank container. onCreate tests a fixed order of string extras: searchInfo,
 * specialId, categoryId, shopId, selectedItem, subjectHot, fastBuy, brandContentList,
 * brandInfoList, brandGoodsList. The first extra that is present and non-empty wins; if none is,
 * the plain goods list is shown. Each branch passes the shared display extras, plus its own keys,
 * to its fragment as arguments. Only the search branch keeps state in the activity, and
 * onBackPressed uses that state to hand the query back to the caller.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.dailycoupon.ui.category.CategoryGoodsListFragment;
import cn.drabevex.dailycoupon.ui.haodanku.HaoDanKuSelectedItemListFragment;
import cn.drabevex.dailycoupon.ui.haodanku.HaoDanKuSubjectHotListFragment;
import cn.drabevex.dailycoupon.ui.shop.ShopGoodsListFragment;
import cn.drabevex.dailycoupon.ui.special.SpecialGoodsListFragment;
import cn.drabevex.dailycoupon.ui.special.SpecialHomeFragment;

import com.dalviria.easyandroid.EasyWebFragment;

/**
 * 商品列表页面
 */

public class GoodsListActivity extends ShareTokenActivity {
    /**
     * Set only when onCreate takes the search branch. In every other mode it stays null, so
     * onBackPressed falls through to default back handling.
     */
    protected String searchInfo;

    /**
     * In search mode, back finishes with RESULT_OK and hands the search text back, so the
     * caller can restore its query. Otherwise default back handling applies.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(searchInfo)) {
            setResult(RESULT_OK, new Intent().putExtra("searchInfo", searchInfo));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order of the branches decides the screen. For example, an intent that carries both
     * searchInfo and categoryId opens the search list, because searchInfo is tested first. An
     * extra that is present but empty counts as absent: categoryId="" skips on to the shopId test.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout supplies the R.id.blank_activity container that every branch below replaces.
        setContentView(R.layout.blank_activity);

        // These display extras are read once and passed unchanged to whichever fragment is chosen.
        // Any of them is null when the caller leaves it out, and it is forwarded as null.
        String title = getIntent().getStringExtra("title");
        String showTitleBar = getIntent().getStringExtra("showTitleBar");
        String showBackAction = getIntent().getStringExtra("showBackAction");
        String searchLayoutMode = getIntent().getStringExtra("searchLayoutMode");
        String sortLayoutMode = getIntent().getStringExtra("sortLayoutMode");
        String goodsListMode = getIntent().getStringExtra("goodsListMode");
        // hasExtra alone is not enough to pick this branch. The string must also be non-empty, so
        // a caller that sends an empty query gets the default list instead of an empty search.
        if (getIntent().hasExtra("searchInfo") && !TextUtils.isEmpty(getIntent().getStringExtra("searchInfo"))) {
            searchInfo = getIntent().getStringExtra("searchInfo");
            // commitNowAllowingStateLoss runs the replace synchronously, so the fragment is
            // attached before onCreate returns. Because the commit allows state loss, it does not
            // throw if the activity's state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new GoodsSearchListFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("searchLayoutMode", searchLayoutMode)
                            .putArgument("sortLayoutMode", sortLayoutMode)
                            .putArgument("goodsListMode", goodsListMode)
                            .putArgument("searchInfo", searchInfo))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("specialId") && !TextUtils.isEmpty(getIntent().getStringExtra("specialId"))) {
            // Only specialId decides this branch. specialTab and specialTabMode may be null, and
            // they are forwarded to either special fragment as they are.
            String specialId = getIntent().getStringExtra("specialId");
            String specialTab = getIntent().getStringExtra("specialTab");
            String specialTabMode = getIntent().getStringExtra("specialTabMode");
            // Only the exact string "1" selects the tabbed special home. A null specialTabMode, or
            // any other value such as "0", opens the flat special goods list.
            if (TextUtils.equals(specialTabMode, "1")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.blank_activity, new SpecialHomeFragment()
                                .putArgument("themeColor", themeColor)
                                .putArgument("title", title)
                                .putArgument("showTitleBar", showTitleBar)
                                .putArgument("showBackAction", showBackAction)
                                .putArgument("searchLayoutMode", searchLayoutMode)
                                .putArgument("sortLayoutMode", sortLayoutMode)
                                .putArgument("goodsListMode", goodsListMode)
                                .putArgument("specialId", specialId)
                                .putArgument("specialTab", specialTab)
                                .putArgument("specialTabMode", specialTabMode))
                        .commitNowAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.blank_activity, new SpecialGoodsListFragment()
                                .putArgument("themeColor", themeColor)
                                .putArgument("title", title)
                                .putArgument("showTitleBar", showTitleBar)
                                .putArgument("showBackAction", showBackAction)
                                .putArgument("searchLayoutMode", searchLayoutMode)
                                .putArgument("sortLayoutMode", sortLayoutMode)
                                .putArgument("goodsListMode", goodsListMode)
                                .putArgument("specialId", specialId)
                                .putArgument("specialTab", specialTab)
                                .putArgument("specialTabMode", specialTabMode))
                        .commitNowAllowingStateLoss();
            }
        } else if (getIntent().hasExtra("categoryId") && !TextUtils.isEmpty(getIntent().getStringExtra("categoryId"))) {
            // categoryType is not checked. Only a non-empty categoryId selects the category list,
            // and categoryType may reach the fragment as null.
            String categoryType = getIntent().getStringExtra("categoryType");
            String categoryId = getIntent().getStringExtra("categoryId");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new CategoryGoodsListFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("searchLayoutMode", searchLayoutMode)
                            .putArgument("sortLayoutMode", sortLayoutMode)
                            .putArgument("goodsListMode", goodsListMode)
                            .putArgument("categoryType", categoryType)
                            .putArgument("categoryId", categoryId))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("shopId") && !TextUtils.isEmpty(getIntent().getStringExtra("shopId"))) {
            // shop and goods are separate extras from shopId. They are forwarded as raw strings
            // without any checks, so either may be null.
            String shopId = getIntent().getStringExtra("shopId");
            String shop = getIntent().getStringExtra("shop");
            String goods = getIntent().getStringExtra("goods");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new ShopGoodsListFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("searchLayoutMode", searchLayoutMode)
                            .putArgument("sortLayoutMode", sortLayoutMode)
                            .putArgument("goodsListMode", goodsListMode)
                            .putArgument("goodsListMode", "0")
                            .putArgument("shopId", TextUtils.isEmpty(shopId) ? "" : shopId)
                            .putArgument("shop", shop)
                            .putArgument("goods", goods))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("selectedItem") && !TextUtils.isEmpty(getIntent().getStringExtra("selectedItem"))) {
            // The selected-item and hot-subject lists get only the display arguments and
            // searchLayoutMode. The flag extra that chose the branch is not forwarded, so its
            // value does not matter beyond being non-empty.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new HaoDanKuSelectedItemListFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("searchLayoutMode", searchLayoutMode))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("subjectHot") && !TextUtils.isEmpty(getIntent().getStringExtra("subjectHot"))) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new HaoDanKuSubjectHotListFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("searchLayoutMode", searchLayoutMode))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("fastBuy") && !TextUtils.isEmpty(getIntent().getStringExtra("fastBuy"))) {
            // The web branches ignore the layout and list-mode extras. Each one loads a fixed page
            // in the shared web fragment, and the flag extra's value only selects which page.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new EasyWebFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("url", "https://coupons.example/daogou/hdkFastBuy"))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("brandContentList") && !TextUtils.isEmpty(getIntent().getStringExtra("brandContentList"))) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new EasyWebFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("url", "https://coupons.example/daogou/hdkBrandContentList"))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("brandInfoList") && !TextUtils.isEmpty(getIntent().getStringExtra("brandInfoList"))) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new EasyWebFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("url", "https://coupons.example/daogou/hdkBrandInfoList"))
                    .commitNowAllowingStateLoss();
        } else if (getIntent().hasExtra("brandGoodsList") && !TextUtils.isEmpty(getIntent().getStringExtra("brandGoodsList"))) {
            // The id comes from its own extra, not from brandGoodsList, and is added to the page's
            // query string exactly as given.
            String id = getIntent().getStringExtra("id");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new EasyWebFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("url", "https://coupons.example/daogou/hdkBrandGoodsList?id=" + id))
                    .commitNowAllowingStateLoss();
        } else {
            // Fallback when none of the tested keys holds a non-empty value, including an intent
            // with no extras at all. It gets the display and mode extras but no filter keys.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank_activity, new GoodsListFragment()
                            .putArgument("themeColor", themeColor)
                            .putArgument("title", title)
                            .putArgument("showTitleBar", showTitleBar)
                            .putArgument("showBackAction", showBackAction)
                            .putArgument("searchLayoutMode", searchLayoutMode)
                            .putArgument("sortLayoutMode", sortLayoutMode)
                            .putArgument("goodsListMode", goodsListMode))
                    .commitNowAllowingStateLoss();
        }
    }
}
