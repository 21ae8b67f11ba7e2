/*
 * Loads the category list and turns it into tabs, then opens the tab named by "specialTab".
 * loadData shows the loading view and requests the categories. Success and failure both end in
 * showCategories, with a failure turned into code -1. A non-zero code, null or empty list shows a
 * tip whose retry calls loadData again.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.category.Category;
import cn.drabevex.dailycoupon.ui.category.CategoryApi;
import cn.drabevex.dailycoupon.ui.category.CategoryHomeFragment;

import com.dalviria.easyandroid.helper.EmptyTipsBuilder;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.result.ListResult;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A special in tabs: one tab per category that holds its goods. Both the category list and each
 * tab's goods list carry the activity's specialId arg. The "specialTab" argument names the
 * category whose tab opens first.
 */
public class SpecialHomeFragment extends CategoryHomeFragment {

    public SpecialHomeFragment() {
        // An empty specialTab matches no category with a non-empty id, so the current tab is left
        // as it is unless a caller sets one.
        setArgument("firstTabTitle", "");
        putArgument("specialTab", "");
    }

    @Override
    public void loadData() {
        loadingLayout.showLoading("");
        CategoryApi.categoryListPost(activity).observeToEasyList(Category.class).subscribe(new Consumer<ListResult<Category>>() {
            @Override
            public void accept(ListResult<Category> result) throws Throwable {
                showCategories(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                showCategories(new ListResult<Category>(-1, throwable.getMessage(), null, null));
            }
        });
    }

    public void showCategories(ListResult<Category> result) {
        // The reply can arrive after the fragment is detached. Returning here avoids getString and
        // view calls that need an attached fragment.
        if (!isAdded()) {
            return;
        }
        // Only code 0 with at least one item counts as success.
        if (result.code != 0 || result.items == null || result.items.size() <= 0) {
            loadingLayout.showError(EmptyTipsBuilder.build(activity, result.message, getString(R.string.tips_no_result)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            return;
        }
        loadingLayout.hide();
        // The categories are handed to bindCategories as a JSON string.
        bindCategories(GsonUtils.toJson(result.items));
        // Every match moves the pager, so with duplicate ids the last match wins.
        for (int i = 0; i < result.items.size(); i++) {
            if (TextUtils.equals(result.items.get(i).getCategoryId(), getArguments().getString("specialTab"))) {
                viewPager.setCurrentItem(i);
            }
        }
    }
}
